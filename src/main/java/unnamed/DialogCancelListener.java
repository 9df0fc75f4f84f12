/*
 * Resets an adapter when a dialog is cancelled, with kind choosing how the stored target is read.
 * Kind 0 treats it as a DetailsAdapter that may be null, and kind 1 as a DetailsAdapter that must
 * not be null. Any other kind treats it as a Home whose appFragment adapter is reset.
 */
package unnamed;

import android.content.DialogInterface;

import com.renneza.antivirus.activity.Home;
import com.renneza.antivirus.utility.adapter.DetailsAdapter;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final int kind;
    public final Object target;

    public DialogCancelListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        int kind = this.kind;
        Object target = this.target;
        // A target of the wrong type for its kind fails its cast with ClassCastException only when
        // the dialog is cancelled, not when the listener is built.
        switch (kind) {
            case 0:
                {
                    DetailsAdapter dialogAdapter = (DetailsAdapter) target;
                    if (dialogAdapter != null) {
                        dialogAdapter.reset();
                    }
                    return;
                }
            case 1:
                {
                    DetailsAdapter dAdapter = (DetailsAdapter) target;
                    dAdapter.reset();
                    return;
                }
            default:
                {
                    Home home = (Home) target;
                    home.appFragment.getAdapter().reset();
                    return;
                }
        }
    }
}
