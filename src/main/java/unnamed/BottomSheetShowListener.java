/*
 * Sizes a bottom-sheet dialog when it appears. The listener finds the dialog's design_bottom_sheet
 * view, gets its BottomSheetBehavior and sets the peek height to 60% of the display height in
 * pixels. The variant chooses how the target is cast and where the behavior is kept: a field of an
 * activity or adapter, or nowhere for the plain Context of variant 6. Constructor arguments must
 * pair up, because a target of the wrong type for its variant fails with ClassCastException only
 * when the dialog is shown.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.renneza.antivirus.R;
import com.renneza.antivirus.activity.security.ActivityBreachesList;
import com.renneza.antivirus.activity.security.ActivityScreenProtector;
import com.renneza.antivirus.activity.security.permission.PermissionByCategory;
import com.renneza.antivirus.activity.security.permission.PermissionByRisk;
import com.renneza.antivirus.activity.security.permission.PermissionCategoryDetail;
import com.renneza.antivirus.modules.screenprotector.ScreenProtectorAdapter;
import com.renneza.module.myps.activity.MYPSMain;

public final class BottomSheetShowListener implements DialogInterface.OnShowListener {
    /**
     * Selects the branch in onShow. Values 0 to 5 each name one activity type, 6 takes a bare
     * Context, and every other value takes the ScreenProtectorAdapter branch.
     */
    public final int variant;
    /**
     * Its type must match the variant. The behavior found on show is written into one of its
     * fields, except in variant 6.
     */
    public final Object target;

    public BottomSheetShowListener(int variant, Object target) {
        this.variant = variant;
        this.target = target;
    }

    // Expands the shown bottom sheet to 60% of the screen height
    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // Each branch casts the argument to BottomSheetDialog, so the listener must only be
        // registered on such dialogs.
        switch (this.variant) {
            case 0: {
                ActivityBreachesList activityBreachesList = (ActivityBreachesList) this.target;
                // When the dialog has no view with this id, the branch returns without touching
                // the target, whose field then keeps its earlier value.
                View findViewById = ((BottomSheetDialog) dialogInterface).findViewById(R.id.design_bottom_sheet);
                if (findViewById != null) {
                    // BottomSheetBehavior.from throws IllegalArgumentException when the view
                    // carries no BottomSheetBehavior, so a failure surfaces here rather than as a
                    // null field.
                    activityBreachesList.bottomSheet = BottomSheetBehavior.from(findViewById);
                    int orientation = activityBreachesList.getResources().getConfiguration().orientation;
                    if (activityBreachesList.bottomSheet != null) {
                        int heightPixels = activityBreachesList.getResources().getDisplayMetrics().heightPixels;
                        // The int cast truncates toward zero: a 2340-pixel-high display gives
                        // 1404.0 and a 2341-pixel one gives 1404.6, and both are stored as 1404.
                        activityBreachesList.bottomSheet.setPeekHeight((int) (heightPixels * 0.6));
                    }
                }
                return;
            }
            case 1: {
                ActivityScreenProtector activityScreenProtector = (ActivityScreenProtector) this.target;
                View findViewById2 = ((BottomSheetDialog) dialogInterface).findViewById(R.id.design_bottom_sheet);
                if (findViewById2 != null) {
                    activityScreenProtector.bottomSheet = BottomSheetBehavior.from(findViewById2);
                    int orientation2 = activityScreenProtector.getResources().getConfiguration().orientation;
                    if (activityScreenProtector.bottomSheet != null) {
                        int i9 = activityScreenProtector.getResources().getDisplayMetrics().heightPixels;
                        activityScreenProtector.bottomSheet.setPeekHeight((int) (i9 * 0.6));
                    }
                }
                return;
            }
            case 2: {
                MYPSMain main = (MYPSMain) this.target;
                View view = ((BottomSheetDialog) dialogInterface).findViewById(R.id.design_bottom_sheet);
                if (view != null) {
                    // MYPSMain keeps the behavior in bottomSheetBehavior rather than bottomSheet;
                    // the steps are otherwise those of variant 0.
                    main.bottomSheetBehavior = BottomSheetBehavior.from(view);
                    int orientation = main.getResources().getConfiguration().orientation;
                    if (main.bottomSheetBehavior != null) {
                        int heightPixels = main.getResources().getDisplayMetrics().heightPixels;
                        main.bottomSheetBehavior.setPeekHeight((int) (heightPixels * 0.6));
                    }
                }
                return;
            }
            case 3: {
                PermissionByCategory category = (PermissionByCategory) this.target;
                View view = ((BottomSheetDialog) dialogInterface).findViewById(R.id.design_bottom_sheet);
                if (view != null) {
                    category.sheetBehavior = BottomSheetBehavior.from(view);
                    int orientation = category.getResources().getConfiguration().orientation;
                    if (category.sheetBehavior != null) {
                        int heightPixels = category.getResources().getDisplayMetrics().heightPixels;
                        category.sheetBehavior.setPeekHeight((int) (heightPixels * 0.6));
                    }
                }
                return;
            }
            case 4: {
                PermissionByRisk risk = (PermissionByRisk) this.target;
                View view = ((BottomSheetDialog) dialogInterface).findViewById(R.id.design_bottom_sheet);
                if (view != null) {
                    // Only this branch casts the view to FrameLayout first, so a
                    // design_bottom_sheet of another view class throws ClassCastException here.
                    risk.bottomSheet = BottomSheetBehavior.from((FrameLayout) view);
                    int orientation = risk.getResources().getConfiguration().orientation;
                    if (risk.bottomSheet != null) {
                        int heightPixels = risk.getResources().getDisplayMetrics().heightPixels;
                        risk.bottomSheet.setPeekHeight((int) (heightPixels * 0.6));
                    }
                }
                return;
            }
            case 5: {
                PermissionCategoryDetail detail = (PermissionCategoryDetail) this.target;
                View view = ((BottomSheetDialog) dialogInterface).findViewById(R.id.design_bottom_sheet);
                if (view != null) {
                    detail.bottomSheetBehavior = BottomSheetBehavior.from(view);
                    int orientation = detail.getResources().getConfiguration().orientation;
                    if (detail.bottomSheetBehavior != null) {
                        int heightPixels = detail.getResources().getDisplayMetrics().heightPixels;
                        detail.bottomSheetBehavior.setPeekHeight((int) (heightPixels * 0.6));
                    }
                }
                return;
            }
            case 6: {
                // The target may be any Context, including an activity. The behavior is not stored
                // anywhere, so only the peek height set below outlasts this call.
                Context context = (Context) this.target;
                View view = ((BottomSheetDialog) dialogInterface).findViewById(R.id.design_bottom_sheet);
                if (view != null) {
                    BottomSheetBehavior.from(view)
                            .setPeekHeight((int) (context.getResources().getDisplayMetrics().heightPixels * 0.6));
                }
                return;
            }
            default: {
                ScreenProtectorAdapter adapter = (ScreenProtectorAdapter) this.target;
                // Resources are read through the adapter's context field instead of through the
                // target itself.
                Context context = adapter.context;
                View view = ((BottomSheetDialog) dialogInterface).findViewById(R.id.design_bottom_sheet);
                if (view != null) {
                    adapter.bottomSheet = BottomSheetBehavior.from(view);
                    int orientation = context.getResources().getConfiguration().orientation;
                    if (adapter.bottomSheet != null) {
                        int heightPixels = context.getResources().getDisplayMetrics().heightPixels;
                        adapter.bottomSheet.setPeekHeight((int) (heightPixels * 0.6));
                    }
                }
                return;
            }
        }
    }
}
