/*
 * On click, rebinds one row of a permission group adapter by notifying the adapter that the item
 * at the captured position changed. The position is fixed at construction and is not re-read at
 * click time.
 */
package unnamed;

import android.view.View;

import com.renneza.antivirus.modules.permission.appdetail.PermissionDetailGroupAdapter;

public final class PermissionGroupClickListener implements View.OnClickListener {
    public final PermissionDetailGroupAdapter adapter;
    public final int position;

    public PermissionGroupClickListener(PermissionDetailGroupAdapter permissionDetailGroupAdapter, int position) {
        this.adapter = permissionDetailGroupAdapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        this.adapter.notifyItemChanged(this.position);
    }
}
