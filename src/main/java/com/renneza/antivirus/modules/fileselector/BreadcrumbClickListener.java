/*
 * Handles a tap on a breadcrumb by trimming the adapter's history stack to the tapped depth, then
 * reporting the new depth and item count to the listener and redrawing the list.
 */
package com.renneza.antivirus.modules.fileselector;

import android.view.View;

import java.util.ArrayList;

public final class BreadcrumbClickListener implements View.OnClickListener {
    public final FileSelector fileSelector;
    public final int targetDepth;

    public BreadcrumbClickListener(FileSelector fs, int depth) {
        fileSelector = fs;
        targetDepth = depth;
    }

    @Override
    public void onClick(View v) {
        FileSelectorAdapter adapter = fileSelector.adapter;
        if (adapter != null) {
            ArrayList<FileSelectorAdapter.FileHistory> breadcrumbs = adapter.history;
            // A tap on the current level's breadcrumb does nothing. For example, a history of 4
            // levels and a target depth of 1 keeps only the first level, and a target of 0 empties
            // the stack and shows the storage roots.
            if (breadcrumbs.size() != targetDepth) {
                if (breadcrumbs.size() > targetDepth)
                    breadcrumbs.subList(targetDepth, breadcrumbs.size()).clear();
                int itemsSize = breadcrumbs.isEmpty() ? 0 : breadcrumbs.get(breadcrumbs.size() - 1).filter(adapter.filterQuery).length;
                adapter.listener.onItemsChanged(breadcrumbs.size(), itemsSize, null, true);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
