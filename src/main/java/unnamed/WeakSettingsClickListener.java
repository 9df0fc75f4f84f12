/*
 * Drives the weak-settings screen: selectors 4 to 7 and the default each open an info bottom
 * sheet, and selectors 0 to 3 launch a system settings screen by intent action. Each sheet fills
 * its headline and body from string resources, joining two strings with a blank line, and
 * registers a WeakSettingsShowListener that stores the sheet's behavior on the activity. The
 * sheets for 4, 5, 6 and the default also show a green action button whose listener is a new
 * instance of this class with selector 3, 1, 0 or 2, so pressing it opens the matching settings
 * screen.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.renneza.antivirus.R;
import com.renneza.antivirus.activity.security.ActivityWeakSettings;
import com.renneza.antivirus.utility.Utility;
import com.renneza.antivirus.utility.view.MainButton;

import np.NPFog;

public final class WeakSettingsClickListener implements android.view.View.OnClickListener {
    /**
     * Chooses the branch in onClick; any value outside 0 to 7, such as 8 or -1, gets the default
     * sheet, whose button uses selector 2.
     */
    public final int selector;
    public final com.renneza.antivirus.activity.security.ActivityWeakSettings settings;

    public WeakSettingsClickListener(com.renneza.antivirus.activity.security.ActivityWeakSettings activityWeakSettings, int n) {
        this.selector = n;
        this.settings = activityWeakSettings;
    }

    @Override
    public final void onClick(android.view.View unused) {
        switch (this.selector) {
            case 7: {
                // Case 7 builds an info-only sheet: show listener selector 0 picks up the
                // behavior, and no action button is set up to route anywhere.
                BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this.settings, R.style.BottomSheetDialogTheme);
                bottomSheetDialog.setContentView(R.layout.bottom_sheet_info);
                bottomSheetDialog.setOnShowListener(new WeakSettingsShowListener(this.settings, 0));
                ((TextView) bottomSheetDialog.findViewById(R.id.headline)).setText(this.settings.getString(NPFog.d(2102216442)));
                ((TextView) bottomSheetDialog.findViewById(R.id.label)).setVisibility(View.GONE);
                // The body is the first string, a blank line, then the second string; for example
                // "A" and "B" give "A\n\nB".
                TextView textView6 = (TextView) bottomSheetDialog.findViewById(R.id.sheet_text);
                String string6 = this.settings.getString(NPFog.d(2102216440));
                String string7 = this.settings.getString(NPFog.d(2102216443));
                StringBuilder stringBuilder = new StringBuilder();
                // StringBuilder appends in place, so toString on the first builder reference
                // includes all three appends.
                StringBuilder stringBuilder2 = stringBuilder.append(string6);
                String string8 = "\n\n";
                StringBuilder stringBuilder3 = stringBuilder2.append(string8);
                StringBuilder stringBuilder4 = stringBuilder3.append(string7);
                String string9 = stringBuilder.toString();
                textView6.setText(string9);
                // The show listener was set before show(), so it fires on this first display of
                // the sheet.
                bottomSheetDialog.show();
                return;
            }
            case 6: {
                // Unlike case 7, this sheet also makes view R.id.button_layout visible and sets up the
                // green action button.
                BottomSheetDialog bottomSheetDialog2 = new BottomSheetDialog(this.settings, R.style.BottomSheetDialogTheme);
                // Every sheet reuses layout bottom_sheet_info, so headline, label, sheet_text and
                // action_button are looked up in it; an id missing from that layout gives null and
                // the following call on it fails.
                bottomSheetDialog2.setContentView(R.layout.bottom_sheet_info);
                // Show listener selector 1 pairs with this sheet; all show listener branches do
                // the same work, so the number only picks a branch.
                bottomSheetDialog2.setOnShowListener(new WeakSettingsShowListener(this.settings, 1));
                ((TextView) bottomSheetDialog2.findViewById(R.id.headline)).setText(this.settings.getString(NPFog.d(2102215962)));
                ((TextView) bottomSheetDialog2.findViewById(R.id.label)).setVisibility(View.GONE);
                TextView textView7 = (TextView) bottomSheetDialog2.findViewById(R.id.sheet_text);
                String string10 = this.settings.getString(NPFog.d(2102215960));
                String string11 = this.settings.getString(NPFog.d(2102215963));
                StringBuilder stringBuilder5 = new StringBuilder();
                StringBuilder stringBuilder6 = stringBuilder5.append(string10);
                String string12 = "\n\n";
                StringBuilder stringBuilder7 = stringBuilder6.append(string12);
                StringBuilder stringBuilder8 = stringBuilder7.append(string11);
                String string13 = stringBuilder5.toString();
                textView7.setText(string13);
                bottomSheetDialog2.findViewById(R.id.button_layout).setVisibility(View.VISIBLE);
                MainButton mainButton2 = (MainButton) bottomSheetDialog2.findViewById(R.id.action_button);
                // The button is styled with mode Green, and its padding passes 15, 10, 15 and 10
                // dp, each converted to pixels with Utility.dpToPx for this activity.
                mainButton2.setMode(MainButton.ButtonMode.Green, true);
                mainButton2.setText(this.settings.getString(R.string.action_change_setting));
                mainButton2.setContentPadding(Utility.dpToPx(this.settings, 15.0), Utility.dpToPx(this.settings, 10.0), Utility.dpToPx(this.settings, 15.0), Utility.dpToPx(this.settings, 10.0));
                // Pressing the button opens the system security settings through case 0 of a new
                // instance; this code does not dismiss the sheet.
                mainButton2.setOnClickListener(new WeakSettingsClickListener(this.settings, 0));
                bottomSheetDialog2.show();
                return;
            }
            case 5: {
                BottomSheetDialog bottomSheetDialog3 = new BottomSheetDialog(this.settings, R.style.BottomSheetDialogTheme);
                bottomSheetDialog3.setContentView(R.layout.bottom_sheet_info);
                bottomSheetDialog3.setOnShowListener(new WeakSettingsShowListener(this.settings, 2));
                ((TextView) bottomSheetDialog3.findViewById(R.id.headline)).setText(this.settings.getString(NPFog.d(2102216242)));
                ((TextView) bottomSheetDialog3.findViewById(R.id.label)).setVisibility(View.GONE);
                TextView textView8 = (TextView) bottomSheetDialog3.findViewById(R.id.sheet_text);
                String string14 = this.settings.getString(NPFog.d(2102216240));
                String string15 = this.settings.getString(NPFog.d(2102216243));
                StringBuilder stringBuilder9 = new StringBuilder();
                StringBuilder stringBuilder10 = stringBuilder9.append(string14);
                String string16 = "\n\n";
                StringBuilder stringBuilder11 = stringBuilder10.append(string16);
                StringBuilder stringBuilder12 = stringBuilder11.append(string15);
                String string17 = stringBuilder9.toString();
                textView8.setText(string17);
                bottomSheetDialog3.findViewById(R.id.button_layout).setVisibility(View.VISIBLE);
                MainButton mainButton3 = (MainButton) bottomSheetDialog3.findViewById(R.id.action_button);
                mainButton3.setMode(MainButton.ButtonMode.Green, true);
                mainButton3.setText(this.settings.getString(R.string.action_change_setting));
                mainButton3.setContentPadding(Utility.dpToPx(this.settings, 15.0), Utility.dpToPx(this.settings, 10.0), Utility.dpToPx(this.settings, 15.0), Utility.dpToPx(this.settings, 10.0));
                // The button routes to case 1, which opens the unknown-app-sources settings
                // screen.
                mainButton3.setOnClickListener(new WeakSettingsClickListener(this.settings, 1));
                bottomSheetDialog3.show();
                return;
            }
            case 4: {
                BottomSheetDialog bottomSheetDialog5 = new BottomSheetDialog(this.settings, R.style.BottomSheetDialogTheme);
                bottomSheetDialog5.setContentView(R.layout.bottom_sheet_info);
                // Case 4 uses show listener selector 4 while the default sheet uses 3; each number
                // only has to reach a branch in WeakSettingsShowListener, whose default covers 4.
                bottomSheetDialog5.setOnShowListener(new WeakSettingsShowListener(this.settings, 4));
                ((TextView) bottomSheetDialog5.findViewById(R.id.headline)).setText(this.settings.getString(NPFog.d(2102216541)));
                ((TextView) bottomSheetDialog5.findViewById(R.id.label)).setVisibility(View.GONE);
                TextView textView10 = (TextView) bottomSheetDialog5.findViewById(R.id.sheet_text);
                String string22 = this.settings.getString(NPFog.d(2102216531));
                String string23 = this.settings.getString(NPFog.d(2102216530));
                StringBuilder stringBuilder17 = new StringBuilder();
                StringBuilder stringBuilder18 = stringBuilder17.append(string22);
                String string24 = "\n\n";
                StringBuilder stringBuilder19 = stringBuilder18.append(string24);
                StringBuilder stringBuilder20 = stringBuilder19.append(string23);
                String string25 = stringBuilder17.toString();
                textView10.setText(string25);
                bottomSheetDialog5.findViewById(R.id.button_layout).setVisibility(View.VISIBLE);
                MainButton mainButton5 = (MainButton) bottomSheetDialog5.findViewById(R.id.action_button);
                mainButton5.setMode(MainButton.ButtonMode.Green, true);
                mainButton5.setText(this.settings.getString(R.string.action_change_setting));
                mainButton5.setContentPadding(Utility.dpToPx(this.settings, 15.0), Utility.dpToPx(this.settings, 10.0), Utility.dpToPx(this.settings, 15.0), Utility.dpToPx(this.settings, 10.0));
                // Routes to case 3, which starts the new-password action.
                mainButton5.setOnClickListener(new WeakSettingsClickListener(this.settings, 3));
                bottomSheetDialog5.show();
                return;
            }
            // Covers every selector not listed above, including 8 and negative values, with the
            // same structure as the sheets for cases 4 to 6.
            default: {
                BottomSheetDialog bottomSheetDialog4 = new BottomSheetDialog(this.settings, R.style.BottomSheetDialogTheme);
                bottomSheetDialog4.setContentView(R.layout.bottom_sheet_info);
                bottomSheetDialog4.setOnShowListener(new WeakSettingsShowListener(this.settings, 3));
                ((TextView) bottomSheetDialog4.findViewById(R.id.headline)).setText(this.settings.getString(NPFog.d(2102216059)));
                ((TextView) bottomSheetDialog4.findViewById(R.id.label)).setVisibility(View.GONE);
                TextView textView9 = (TextView) bottomSheetDialog4.findViewById(R.id.sheet_text);
                String string18 = this.settings.getString(NPFog.d(2102216057));
                String string19 = this.settings.getString(NPFog.d(2102216056));
                StringBuilder stringBuilder13 = new StringBuilder();
                StringBuilder stringBuilder14 = stringBuilder13.append(string18);
                String string20 = "\n\n";
                StringBuilder stringBuilder15 = stringBuilder14.append(string20);
                StringBuilder stringBuilder16 = stringBuilder15.append(string19);
                String string21 = stringBuilder13.toString();
                textView9.setText(string21);
                bottomSheetDialog4.findViewById(R.id.button_layout).setVisibility(View.VISIBLE);
                MainButton mainButton4 = (MainButton) bottomSheetDialog4.findViewById(R.id.action_button);
                mainButton4.setMode(MainButton.ButtonMode.Green, true);
                mainButton4.setText(this.settings.getString(R.string.action_change_setting));
                mainButton4.setContentPadding(Utility.dpToPx(this.settings, 15.0), Utility.dpToPx(this.settings, 10.0), Utility.dpToPx(this.settings, 15.0), Utility.dpToPx(this.settings, 10.0));
                // Routes to case 2, which opens the developer options settings.
                mainButton4.setOnClickListener(new WeakSettingsClickListener(this.settings, 2));
                bottomSheetDialog4.show();
                return;
            }
            case 3: {
                // startActivity throws ActivityNotFoundException when no activity handles the
                // action; the catch drops that and any other exception, so the click then does
                // nothing.
                try {
                    this.settings.startActivity(new Intent("android.app.action.SET_NEW_PASSWORD"));
                } catch (Exception ignored) {
                }
                return;
            }
            case 2: {
                try {
                    // Same guarded launch as case 3, for developer options; on a device without
                    // that screen the click has no effect.
                    this.settings.startActivity(new Intent("android.settings.APPLICATION_DEVELOPMENT_SETTINGS"));
                } catch (Exception ignored) {
                }
                return;
            }
            case 1: {
                try {
                    // Sent with no data URI; any exception, such as on a system lacking this
                    // screen, is caught as in case 3.
                    this.settings.startActivity(new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES"));
                } catch (Exception ignored) {
                }
                return;
            }
            case 0: {
                try {
                    // Case 0 backs the button of the case 6 sheet; the general security settings
                    // open, or nothing happens if the launch throws.
                    this.settings.startActivity(new Intent("android.settings.SECURITY_SETTINGS"));
                } catch (Exception ignored) {
                }
                return;
            }
        }
    }
}
