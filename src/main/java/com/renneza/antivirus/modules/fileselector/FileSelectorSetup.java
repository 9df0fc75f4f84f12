/*
 * Wires up the file selector's view when run. It checks that the root view still answers a lookup,
 * hides the search bar and search field, and attaches listeners to the clear, search, cancel and
 * confirm controls. It then builds the adapter over a vertical list. The confirm button starts
 * disabled and half transparent. The adapter gets a FileSelectorViewUpdater holding the list,
 * search bar, path layout, scroll view and confirm button, through which listing changes reach the
 * screen.
 */
package com.renneza.antivirus.modules.fileselector;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renneza.antivirus.utility.Utility;
import com.renneza.recyclerviewfastscroll.FastScroller;

import np.NPFog;

import unnamed.FileSelectorClickListener;

public final class FileSelectorSetup implements Runnable {
    public final FileSelector fileSelector;
    public final int minHeight;

    public FileSelectorSetup(FileSelector fs, int minHeight) {
        fileSelector = fs;
        this.minHeight = minHeight;
    }

    @Override
    public void run() {
        Context context = fileSelector.context;
        View rootView = fileSelector.rootView;
        int layoutId = NPFog.d(2102805641);
        // Stops here if the root view can no longer be used
        try {
            rootView.findViewById(layoutId);
        } catch (Throwable ignored) {
            return;
        }

        LinearLayout searchBar = rootView.findViewById(NPFog.d(2102805661));
        searchBar.setVisibility(View.GONE);
        TextView clearButton = rootView.findViewById(NPFog.d(2102805653));
        clearButton.setOnClickListener(new ClearHistoryClickListener(fileSelector));
        fileSelector.breadcrumbs = rootView.findViewById(NPFog.d(2102805655));
        fileSelector.searchField = rootView.findViewById(NPFog.d(2102805663));
        fileSelector.searchField.setVisibility(View.GONE);
        fileSelector.searchField.addTextChangedListener(new FileSearchWatcher(fileSelector));
        fileSelector.searchField.setOnKeyListener(new SearchEnterKeyListener(fileSelector));
        ImageView searchButton = rootView.findViewById(NPFog.d(2102805660));
        // Search, cancel and confirm share one listener class and are told apart by the code
        // passed in: 0, 1 and 2.
        searchButton.setOnClickListener(new FileSelectorClickListener(fileSelector, 0));
        LinearLayout currentPathLayout = rootView.findViewById(NPFog.d(2102805652));
        HorizontalScrollView horizontalScrollView = rootView.findViewById(NPFog.d(2102805651));
        Button cancelButton = rootView.findViewById(NPFog.d(2102805640));
        cancelButton.setOnClickListener(new FileSelectorClickListener(fileSelector, 1));
        Button confirmButton = rootView.findViewById(NPFog.d(2102805650));
        confirmButton.setEnabled(false);
        confirmButton.setAlpha(0.5f);
        confirmButton.setOnClickListener(new FileSelectorClickListener(fileSelector, 2));
        rootView.findViewById(NPFog.d(2102805643)).setVisibility(View.GONE);
        rootView.findViewById(NPFog.d(2102805654)).setAlpha(0f);
        FastScroller fastScroller = rootView.findViewById(NPFog.d(2102805642));
        RecyclerView listView = rootView.findViewById(NPFog.d(2102805648));
        // Orientation 1 is vertical, and false keeps items in forward order; minHeight goes
        // through dpToPx before it becomes the list's minimum height.
        listView.setLayoutManager(new LinearLayoutManager(context, 1, false));
        listView.setMinimumHeight(Utility.dpToPx(context, minHeight));
        // The adapter's constructor starts the background storage load, so the roots appear only
        // after that task finishes, later than setAdapter.
        fileSelector.adapter = new FileSelectorAdapter(context, fileSelector.singleSelect, fileSelector.showHidden, new FileSelectorViewUpdater(
                fileSelector,
                listView,
                searchBar,
                currentPathLayout,
                horizontalScrollView,
                confirmButton));
        listView.setAdapter(fileSelector.adapter);
        Utility.AnimUtility.autoHideScroller(listView, fastScroller);
    }
}
