/*
 * Reacts to focus changes by mode. Modes 0, 2 and the default share one pattern: when the field
 * loses focus while the search query is empty, the search view is collapsed and the owning screen
 * is told to update its search mode with true. Mode 1 expects an EditText array as its target and
 * hides the soft keyboard once focus has left every field in that group. Any mode other than 0, 1
 * or 2 falls to the default branch, so its target must be a PermissionCategoryDetail.
 */
package unnamed;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.renneza.antivirus.activity.security.ActivityScreenProtector;
import com.renneza.antivirus.activity.security.permission.PermissionByRisk;
import com.renneza.antivirus.activity.security.permission.PermissionCategoryDetail;

import java.util.ArrayList;

public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final Object target;
    public final int mode;
    public FocusChangeListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }
    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        int mode = this.mode;
        Object target = this.target;
        switch (mode) {
            case 0:
                ActivityScreenProtector activityScreenProtector = (ActivityScreenProtector) target;
                ArrayList items = ActivityScreenProtector.items;
                // A non-empty query keeps the search view open even after focus is lost, so typed
                // text is not discarded.
                if (!hasFocus && activityScreenProtector.searchView.getQuery().toString().isEmpty()) {
                    activityScreenProtector.searchView.onActionViewCollapsed();
                    activityScreenProtector.updateSearchMode(true);
                    break;
                }
                break;
            case 1:
                // The keyboard is hidden only when none of the fields holds the focus.
                for (EditText editText : (EditText[]) target) {
                    if (editText.hasFocus()) {
                        return;
                    }
                }
                // getSystemService can return null, and the null check below makes that case do
                // nothing instead of throwing.
                InputMethodManager inputMethodManager = ContextCompat.getSystemService(view.getContext(), InputMethodManager.class);
                if (inputMethodManager != null) {
                    // The window token comes from the view whose focus changed, which belongs to
                    // the same window as the fields in the array.
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    break;
                }
                break;
            case 2:
                PermissionByRisk permissionByRisk = (PermissionByRisk) target;
                // This uses the same rule as mode 0: it collapses only when focus is lost and the
                // query is empty.
                if (!hasFocus && permissionByRisk.searchView.getQuery().toString().isEmpty()) {
                    permissionByRisk.searchView.onActionViewCollapsed();
                    permissionByRisk.updateSearchMode(true);
                    break;
                }
                break;
            default:
                PermissionCategoryDetail permissionCategoryDetail = (PermissionCategoryDetail) target;
                if (!hasFocus && permissionCategoryDetail.searchView.getQuery().toString().isEmpty()) {
                    permissionCategoryDetail.searchView.onActionViewCollapsed();
                    permissionCategoryDetail.updateSearchMode(true);
                    break;
                }
                break;
        }
    }
}
