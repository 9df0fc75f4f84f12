/*
 * Wraps an item-click listener so that, after the wrapped listener runs, the owning CustomDialog
 * is dismissed if it is cancelable.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatDialog;

import com.renneza.module.myps.utils.CustomDialog;

public final class DialogItemClickListener implements AdapterView.OnItemClickListener {
    public final CustomDialog dialog;
    public final AdapterView.OnItemClickListener listener;

    public DialogItemClickListener(CustomDialog dialog, AdapterView.OnItemClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        // The wrapped listener runs first, so it still sees the dialog open.
        this.listener.onItemClick(adapterView, view, i, j);
        CustomDialog customDialog = this.dialog;
        AppCompatDialog dialog2 = customDialog.dialog;
        // Nothing is dismissed if the dialog was never created or is not cancelable.
        if (dialog2 != null && customDialog.cancelable) {
            dialog2.dismiss();
        }
    }
}
