/*
 * Drives a file-picking view. The constructor records its options and posts a FileSelectorSetup
 * run to the view; the adapter, search field and breadcrumb bar are not set by the constructor and
 * start null. goBack steps the adapter's folder history back by one, or asks the listener to reset
 * once the history is empty. hideSearch swaps the search field back for the breadcrumbs and clears
 * the filter.
 */
package com.renneza.antivirus.modules.fileselector;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import np.NPFog;

import unnamed.ValueHelper;

public class FileSelector {
    public final Context context;
    public final LayoutInflater inflater;
    public FileSelectorAdapter adapter;
    public final View rootView;
    public EditText searchField;
    public LinearLayout breadcrumbs;
    public FileSelectorListener listener;
    public final boolean singleSelect;
    public final boolean showHidden;


    public FileSelector(Context context, View view, int adButtonHeight, boolean singleSelect, boolean showHidden, FileSelectorListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.context = context;
        this.singleSelect = singleSelect;
        this.showHidden = showHidden;
        this.rootView = view;

        // Posting puts setup on the view's message queue, so it runs after this constructor has
        // finished and sees every field assigned here.
        view.post(new FileSelectorSetup(FileSelector.this, adButtonHeight));
    }

    public static void dimBreadcrumbs(LinearLayout breadcrumbs) {
        for (int i = 0; i < breadcrumbs.getChildCount(); i++) {
            TextView text = breadcrumbs.getChildAt(i).findViewById(NPFog.d(2102804943));
            // Only the last crumb stays fully opaque; with three crumbs the alphas are 0.6, 0.6
            // and 1.
            text.setAlpha(i == breadcrumbs.getChildCount() - 1 ? 1f : 0.6f);
        }
    }

    public void goBack() {
        if (adapter != null) {
            if (!adapter.history.isEmpty()) {
                // Drop the current folder and report the new state as a reset
                ArrayList history = adapter.history;
                history.remove(history.size() - 1);
                FileSelectorListener adapterListener = adapter.listener;
                int historySize = history.size();
                // After the pop, the file count is taken from the entry that
                // ValueHelper.getFromEnd(history, 1) returns, filtered by the adapter's current
                // filterQuery; an emptied history reports 0.
                int fileCount = history.isEmpty() ? 0 : ((FileSelectorAdapter.FileHistory) ValueHelper.getFromEnd(history, 1)).filter(adapter.filterQuery).length;
                ((FileSelectorViewUpdater) adapterListener).onItemsChanged(historySize, fileCount, null, true);
                adapter.notifyDataSetChanged();
            } else if (listener != null) {
                listener.onReset();
            }
        } else if (listener != null) {
            listener.onReset();
        }
    }

    public final void hideKeyboard() {
        InputMethodManager inputMethodManager =
                (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(rootView.getRootView().getWindowToken(), 0);
        // Requires searchField to have been set beforehand, since it is used here without a null
        // check.
        searchField.clearFocus();
    }

    public final void hideSearch() {
        breadcrumbs.setVisibility(View.VISIBLE);
        searchField.setVisibility(View.GONE);
        hideKeyboard();

        if (adapter != null) {
            // Filtering with an empty query drops the search filter, so the list goes back to its
            // unfiltered contents.
            adapter.getFilter().filter("");
        }
    }
}
