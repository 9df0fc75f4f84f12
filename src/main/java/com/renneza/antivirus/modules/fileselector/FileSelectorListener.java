/*
 * Callbacks for selector changes; the adapter calls onItemsChanged after each navigation, reload
 * or filter.
 */
package com.renneza.antivirus.modules.fileselector;

public interface FileSelectorListener {
    void onItemsChanged(int breadcrumbs, int itemsSize, String breadcrumbName, boolean selectLastBreadCrumbs);

    void onPathChanged(String path);

    void onReset();
}
