/*
 * Click handler for a permission category screen: mode 0 calls update(false) on it, and any other
 * mode opens the permission dialog for the category itself.
 */
package unnamed;

import android.view.View;

import com.renneza.antivirus.activity.security.permission.PermissionCategoryDetail;
import com.renneza.antivirus.modules.permission.PermissionStruct;

public final class PermissionCategoryClickListener implements View.OnClickListener {
    public final int mode;
    public final PermissionCategoryDetail detail;

    public PermissionCategoryClickListener(PermissionCategoryDetail permissionCategoryDetail, int mode) {
        this.mode = mode;
        this.detail = permissionCategoryDetail;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                int flag = PermissionCategoryDetail.ZERO;
                this.detail.update(false);
                return;
            }
            default: {
                int flag = PermissionCategoryDetail.ZERO;
                PermissionCategoryDetail permissionCategoryDetail = this.detail;
                // The dialog gets the readable category name, the category's string form in the
                // permission slot, FALSE for both granted and choice, an empty package name and no
                // callback, so nothing is notified back.
                PermissionStruct.showPermissionDialog(permissionCategoryDetail, permissionCategoryDetail.getString(permissionCategoryDetail.category.getReadableName()), this.detail.category.toString(), false, Boolean.FALSE, Boolean.FALSE, "", null);
                return;
            }
        }
    }
}
