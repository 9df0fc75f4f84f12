/*
 * Implements every callback as an empty method, so a subclass overrides only the ones it needs.
 */
package com.renneza.antivirus.modules.fileselector;

public class FileSelectorListenerAdapter implements FileSelectorListener {
    @Override
    public void onItemsChanged(int breadcrumbs, int itemsSize, String breadcrumbName, boolean selectLastBreadCrumbs) {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onPathChanged(String path) {
    }
}
