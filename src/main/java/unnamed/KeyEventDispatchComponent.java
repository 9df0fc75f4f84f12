/*
 * Lets KeyEventDispatcher treat an AppCompatDialog as its component, handing the super-dispatch of
 * each key event to the dialog's f and returning its boolean unchanged.
 */
package unnamed;

import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.view.KeyEventDispatcher;

public final class KeyEventDispatchComponent implements KeyEventDispatcher.Component {

    public final AppCompatDialog dialog;

    public KeyEventDispatchComponent(AppCompatDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean superDispatchKeyEvent(final KeyEvent keyEvent) {
        return this.dialog.f(keyEvent);
    }
}
