/*
 * Handles two kinds of clicks on the Home screen, chosen by the type given at construction. Type 0
 * runs MYPS.checkActivation with a Home$1 callback while Home is active. Every other type either
 * asks about the running scan or builds the scan bottom sheet and stores it in
 * home.bottomSheetDialog. The sheet ties a FileSelector to a FileSelectorBackCallback, a
 * CustomScanSelectorListener and several numbered click listeners, which share the selector, the
 * title view and the callback.
 */
package com.renneza.antivirus.activity;

import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.renneza.antivirus.CheckActivity;
import com.renneza.antivirus.R;
import com.renneza.antivirus.modules.fileselector.FileSelector;
import com.renneza.module.myps.MYPS;
import com.renneza.module.myps.utils.CustomDialog;

import np.NPFog;

import unnamed.FileSelectorClickListener;
import unnamed.HomeActionClickListener;
import unnamed.HomeToggleClickListener;
import unnamed.MultiClickListener;
import unnamed.ScanDialogClickListener;
import unnamed.SelectorDismissListener;

public final class HomeClickListener implements View.OnClickListener {
    /**
     * 0 selects the activation check; any other value takes the scan path.
     */
    public final int type;
    public final Home home;

    public HomeClickListener(Home home, int type) {
        this.type = type;
        this.home = home;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0: {
                // Nothing happens when Home reports it is not active.
                if (home.isActive()) {
                    MYPS.checkActivation(home, true, false, true, new Home$1(home));
                }
                return;
            }
            default: {
                // While busy, a yes/no dialog is shown instead of the sheet; "yes" is handled by
                // ScanDialogClickListener type 1.
                if (home.scanning) {
                    // Android throws BadTokenException when the window token is no longer valid,
                    // for example while the activity is finishing; the dialog is then skipped
                    // without notice.
                    try {
                        CustomDialog dialog = new CustomDialog(home);
                        dialog.setMessage(home.getString(NPFog.d(2102215951)));
                        dialog.setTitle(home.getString(NPFog.d(2102215948)));
                        dialog.setNegativeButton(home.getString(android.R.string.no), null);
                        dialog.setPositiveButton(home.getString(android.R.string.yes), new ScanDialogClickListener(home, 1));
                        dialog.show();
                    } catch (WindowManager.BadTokenException ignore) {
                    }
                } else if (home.bottomSheetDialog == null || !home.bottomSheetDialog.isShowing()) {
                    // A new sheet is built only when none exists or the previous one has closed,
                    // so repeated taps while it is showing do nothing.
                    home.bottomSheetDialog = new BottomSheetDialog(home, R.style.BottomSheetDialogTheme);
                    home.bottomSheetDialog.setContentView(NPFog.d(2102609381));

                    FileSelector selector = new FileSelector(home, home.bottomSheetDialog.findViewById(NPFog.d(2102805641)), 210,
                            false, true, null);
                    // Dismissing the sheet notifies the selector through SelectorDismissListener
                    // type 1.
                    home.bottomSheetDialog.setOnDismissListener(new SelectorDismissListener(1, selector));

                    FileSelectorBackCallback callback = new FileSelectorBackCallback(selector);
                    // While the callback is enabled, back goes to the selector instead of closing the sheet.
                    home.bottomSheetDialog.setOnKeyListener((dialog, keyCode, event) -> {
                        if (keyCode != KeyEvent.KEYCODE_BACK || !callback.isEnabled()) return false;
                        // Both key-down and key-up are consumed, so the dialog never closes itself
                        // on back, but the callback runs only on key-up, once per press.
                        if (event.getAction() == KeyEvent.ACTION_UP) callback.handleOnBackPressed();
                        return true;
                    });

                    TextView title = (TextView) home.bottomSheetDialog.findViewById(NPFog.d(2102806133));
                    title.setText(R.string.sheet_scan_title);
                    home.bottomSheetDialog.findViewById(NPFog.d(2102806135)).setOnClickListener(new HomeActionClickListener(home, 6));
                    home.bottomSheetDialog.findViewById(NPFog.d(2102806134)).setOnClickListener(new HomeActionClickListener(home, 7));
                    home.bottomSheetDialog.findViewById(NPFog.d(2102805777)).setOnClickListener(new HomeActionClickListener(home, 8));
                    home.bottomSheetDialog.findViewById(NPFog.d(2102805776)).setOnClickListener(new HomeActionClickListener(home, 9));

                    // allowed decides whether three rows are shown and is also passed to the
                    // toggle listener; home.restricted separately hides one row.
                    boolean allowed = CheckActivity.isAllowed(home);
                    home.bottomSheetDialog.findViewById(NPFog.d(2102805816)).setVisibility(home.restricted ? View.GONE : View.VISIBLE);
                    home.bottomSheetDialog.findViewById(NPFog.d(2102805820)).setVisibility(allowed ? View.VISIBLE : View.GONE);
                    home.bottomSheetDialog.findViewById(NPFog.d(2102805822)).setVisibility(allowed ? View.VISIBLE : View.GONE);
                    home.bottomSheetDialog.findViewById(NPFog.d(2102805823)).setVisibility(allowed ? View.VISIBLE : View.GONE);
                    home.bottomSheetDialog.findViewById(NPFog.d(2102805821)).setOnClickListener(new HomeActionClickListener(home, 10));
                    home.bottomSheetDialog.findViewById(NPFog.d(2102805817)).setOnClickListener(new HomeToggleClickListener(home, allowed, 1));

                    MaterialButton button = (MaterialButton) home.bottomSheetDialog.findViewById(NPFog.d(2102805858));
                    // The button starts invisible. CustomScanSelectorListener, set as the
                    // selector's listener, receives it along with the title and the back callback.
                    button.setVisibility(View.INVISIBLE);
                    selector.listener = new CustomScanSelectorListener(home, title, button, callback);

                    int selectorButton = NPFog.d(2102806122);
                    // Starts invisible like the action button; its clicks go to the selector
                    // through FileSelectorClickListener type 3.
                    home.bottomSheetDialog.findViewById(selectorButton).setVisibility(View.INVISIBLE);
                    home.bottomSheetDialog.findViewById(selectorButton).setOnClickListener(new FileSelectorClickListener(selector, 3));
                    home.bottomSheetDialog.findViewById(NPFog.d(2102805805)).setOnClickListener(new MultiClickListener(home, title, callback, 2));
                    home.bottomSheetDialog.findViewById(NPFog.d(2102805804)).setOnClickListener(new HomeActionClickListener(home, 11));

                    View sheet = home.bottomSheetDialog.findViewById(NPFog.d(2102805696));
                    // The sheet opens fully expanded, and skipCollapsed makes a drag down hide it
                    // instead of stopping at the collapsed height. A layout without this view
                    // keeps the default behavior.
                    if (sheet != null) {
                        BottomSheetBehavior behavior = BottomSheetBehavior.from(sheet);
                        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        behavior.setSkipCollapsed(true);
                    }
                    home.bottomSheetDialog.show();
                }
                return;
            }
        }
    }
}
