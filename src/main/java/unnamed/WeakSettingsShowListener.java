/*
 * Runs when an info bottom sheet from the weak-settings screen appears. It finds the sheet's
 * design_bottom_sheet container, stores that container's BottomSheetBehavior in the activity's
 * bottomSheet field and calls the activity's updatePeekHeight. All five branches do exactly this,
 * so the selector chosen by WeakSettingsClickListener does not change the result. Because the
 * field lives on the activity, after each show it holds the behavior of the sheet just shown.
 */
package unnamed;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.renneza.antivirus.R;
import com.renneza.antivirus.activity.security.ActivityWeakSettings;

public final class WeakSettingsShowListener implements android.content.DialogInterface.OnShowListener {
    /**
     * Only picks one of five identical branches; 4, or any other value outside 0 to 3, uses the
     * default.
     */
    public final int selector;
    public final com.renneza.antivirus.activity.security.ActivityWeakSettings settings;

    public WeakSettingsShowListener(com.renneza.antivirus.activity.security.ActivityWeakSettings activityWeakSettings, int n) {
        this.selector = n;
        this.settings = activityWeakSettings;
    }

    @Override
    public final void onShow(android.content.DialogInterface dialog) {
        switch (this.selector) {
            default: {
                BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
                // design_bottom_sheet is the container id the Material BottomSheetDialog uses for
                // its sheet, and BottomSheetBehavior.from needs that view because the behavior is
                // attached to its layout params.
                android.view.View view5 = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
                // If the container is absent, the activity's bottomSheet keeps its earlier value
                // and the peek height is not updated.
                if (view5 == null) {
                    return;
                }
                // Set first, so that when updatePeekHeight runs the field already holds this
                // sheet's behavior.
                this.settings.bottomSheet = BottomSheetBehavior.from(view5);
                int n5 = this.settings.getResources().getConfiguration().orientation;
                this.settings.updatePeekHeight();
                return;
            }
            case 3: {
                // Identical to the default branch; it serves the default sheet of the
                // weak-settings screen.
                BottomSheetDialog bottomSheetDialog2 = (BottomSheetDialog) dialog;
                android.view.View view4 = bottomSheetDialog2.findViewById(R.id.design_bottom_sheet);
                if (view4 == null) {
                    return;
                }
                this.settings.bottomSheet = BottomSheetBehavior.from(view4);
                int n4 = this.settings.getResources().getConfiguration().orientation;
                this.settings.updatePeekHeight();
                return;
            }
            case 2: {
                BottomSheetDialog bottomSheetDialog3 = (BottomSheetDialog) dialog;
                android.view.View view3 = bottomSheetDialog3.findViewById(R.id.design_bottom_sheet);
                if (view3 == null) {
                    return;
                }
                this.settings.bottomSheet = BottomSheetBehavior.from(view3);
                int n3 = this.settings.getResources().getConfiguration().orientation;
                this.settings.updatePeekHeight();
                return;
            }
            case 1: {
                BottomSheetDialog bottomSheetDialog4 = (BottomSheetDialog) dialog;
                android.view.View view2 = bottomSheetDialog4.findViewById(R.id.design_bottom_sheet);
                if (view2 == null) {
                    return;
                }
                this.settings.bottomSheet = BottomSheetBehavior.from(view2);
                int n2 = this.settings.getResources().getConfiguration().orientation;
                this.settings.updatePeekHeight();
                return;
            }
            case 0: {
                BottomSheetDialog bottomSheetDialog5 = (BottomSheetDialog) dialog;
                android.view.View view = bottomSheetDialog5.findViewById(R.id.design_bottom_sheet);
                if (view == null) {
                    return;
                }
                this.settings.bottomSheet = BottomSheetBehavior.from(view);
                int n = this.settings.getResources().getConfiguration().orientation;
                this.settings.updatePeekHeight();
                return;
            }
        }
    }
}
