/*
 * Connects the file selector in Home's custom-scan bottom sheet to the sheet's views. List changes
 * switch between the list and empty-state views and show or hide the deep-scan button. Choosing a
 * path starts the scan and closes the sheet. A reset restores the starting views and disables the
 * back callback, so list updates are ignored until the callback is enabled again.
 */
package com.renneza.antivirus.activity;

import android.view.View;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import com.google.android.material.button.MaterialButton;
import com.renneza.antivirus.R;
import com.renneza.antivirus.modules.fileselector.FileSelectorListenerAdapter;
import com.renneza.antivirus.modules.scanner.scanner.ScanService;

import np.NPFog;

class CustomScanSelectorListener extends FileSelectorListenerAdapter {
    public final TextView titleView;
    public final MaterialButton actionButton;
    public final OnBackPressedCallback backCallback;
    public final Home home;

    public CustomScanSelectorListener(Home home, TextView titleView, MaterialButton actionButton, OnBackPressedCallback backCallback) {
        this.titleView = titleView;
        this.actionButton = actionButton;
        this.backCallback = backCallback;
        this.home = home;
    }

    @Override
    public final void onItemsChanged(int size, int selectedIndex, String currentPath, boolean hasSelection) {
        OnBackPressedCallback callback = this.backCallback;
        // List changes are ignored unless backCallback is enabled.
        if (!callback.isEnabled()) return;
        Home home = this.home;
        // With an empty list (size 0), the first view is hidden and the second is shown; any entry
        // swaps them.
        home.bottomSheetDialog.findViewById(NPFog.d(2102806116)).setVisibility(size == 0 ? View.GONE : View.VISIBLE);
        home.bottomSheetDialog.findViewById(NPFog.d(2102806122)).setVisibility(size == 0 ? View.VISIBLE : View.GONE);
        // The button shows only when there are entries and the screen has pro access; INVISIBLE
        // keeps its space in the layout.
        int visible = size > 0 && home.hasPro ? View.VISIBLE : View.INVISIBLE;
        actionButton.setVisibility(visible);
    }

    @Override
    public final void onPathChanged(String path) {
        MaterialButton button = this.actionButton;
        Home home = this.home;
        // A deep custom scan needs both a checked button and pro access; otherwise a plain custom
        // scan runs.
        ScanService.Type type = button.isChecked() && home.hasPro ? ScanService.Type.customDeep : ScanService.Type.custom;
        home.startScanService(type, path);
        home.bottomSheetDialog.dismiss();
    }

    @Override
    public final void onReset() {
        titleView.setText(R.string.menu_custom_scan);
        actionButton.setVisibility(View.INVISIBLE);
        Home home = this.home;
        // This restores the starting layout: one view is shown and two are hidden, matching the
        // title and hidden button above.
        home.bottomSheetDialog.findViewById(NPFog.d(2102806083)).setVisibility(View.VISIBLE);
        home.bottomSheetDialog.findViewById(NPFog.d(2102806122)).setVisibility(View.GONE);
        home.bottomSheetDialog.findViewById(NPFog.d(2102805641)).setVisibility(View.GONE);
        // Once disabled, the callback is no longer invoked for back presses, and onItemsChanged
        // drops further list updates.
        this.backCallback.setEnabled(false);
    }
}
