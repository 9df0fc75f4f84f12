/*
 * Keeps the file selector's views in step with its navigation. On each item change it updates the
 * toolbar, breadcrumb trail, confirm button and empty-state views, then forwards the event to the
 * selector's own listener. A history size of zero means the selector is back at its start, which
 * hides the toolbar and clears the trail.
 */
package com.renneza.antivirus.modules.fileselector;

import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import np.NPFog;
import com.renneza.antivirus.R;

class FileSelectorViewUpdater extends FileSelectorListenerAdapter {
    
    public final LinearLayout breadcrumbs, toolbar;
    public final HorizontalScrollView scroller;
    public final Button confirmButton;
    public final RecyclerView list;
    public final FileSelector selector;

    public FileSelectorViewUpdater(FileSelector selector, RecyclerView list, LinearLayout toolbar, LinearLayout breadcrumbs, HorizontalScrollView scroller, Button done) {
        this.list = list;
        this.toolbar = toolbar;
        this.breadcrumbs = breadcrumbs;
        this.scroller = scroller;
        this.confirmButton = done;
        this.selector = selector;
    }

    @Override
    public void onItemsChanged(int historySize, int filteredSize, String newFolder, boolean reset) {
        View fs = selector.rootView;
        boolean isCompleteBackAction = historySize == 0;

        if (reset) {
            selector.hideSearch();
        }
        list.scrollToPosition(0);

        int toolbarVisibility = isCompleteBackAction ? View.GONE : View.VISIBLE;
        toolbar.setVisibility(toolbarVisibility);

        if (isCompleteBackAction) {
            breadcrumbs.removeAllViews();
        } else {
            if (newFolder != null) {
                // Entering a folder adds one crumb, and its click listener is built with the
                // history size at that moment.
                View breadcrumbView = selector.inflater.inflate(R.layout.item_breadcrumb, null, false);
                TextView text = breadcrumbView.findViewById(NPFog.d(2102804943));
                text.setText("> " + " " + newFolder);
                text.setOnClickListener(new BreadcrumbClickListener(selector, historySize));
                breadcrumbs.addView(breadcrumbView);
                FileSelector.dimBreadcrumbs(breadcrumbs);
                breadcrumbs.postDelayed(new ScrollFocusRunnable(0, scroller), 100);
            } else {
                // Going back trims crumbs from the end until only historySize remain. Example:
                // with 5 crumbs and historySize 2 it removes indexes 4, 3 and 2. Removing from the
                // end keeps the lower indexes valid.
                for (int i = breadcrumbs.getChildCount() - 1; i >= historySize; i--) {
                    breadcrumbs.removeViewAt(i);
                }
                FileSelector.dimBreadcrumbs(breadcrumbs);
                breadcrumbs.postDelayed(new ScrollFocusRunnable(1, scroller), 100);
            }
        }

        // Confirm is usable only inside a folder with at least one visible item; otherwise it is
        // disabled and drawn at half opacity.
        boolean canConfirmSelection = !isCompleteBackAction && filteredSize > 0;
        confirmButton.setEnabled(canConfirmSelection);
        confirmButton.setAlpha(isCompleteBackAction || filteredSize == 0 ? 0.5f : 1f);

        View emptyHint = fs.findViewById(NPFog.d(2102805654));
        // The hint fades out on every change, and resetHint fades it back in.
        emptyHint.animate().alpha(0f).setDuration(100);

        View emptyAnimationView = fs.findViewById(NPFog.d(2102805643));
        // The empty animation shows only inside a folder whose filtered list is empty.
        int emptyAnimationVisibility = (historySize > 0 && filteredSize == 0)
                ? View.VISIBLE
                : View.GONE;
        emptyAnimationView.setVisibility(emptyAnimationVisibility);

        FileSelectorListener listener = selector.listener;
        if (listener != null) {
            // The selector's listener is called only after all the views above are updated.
            listener.onItemsChanged(historySize, filteredSize, newFolder, reset);
        }
    }

    public void resetHint() {
        View emptyHint = selector.rootView.findViewById(NPFog.d(2102805654));
        emptyHint.animate().alpha(1).setDuration(100);
    }

}
