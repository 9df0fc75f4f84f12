/*
 * Adapts the platform unhandled-key-event callback to a ViewCompat compat listener. The view and
 * key event are dropped, and the result of compatListener.a() is returned as the handled flag.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

import androidx.core.view.ViewCompat;

public final class UnhandledKeyEventForwarder implements View.OnUnhandledKeyEventListener {
    public final ViewCompat.OnUnhandledKeyEventListenerCompat compatListener;

    public UnhandledKeyEventForwarder(ViewCompat.OnUnhandledKeyEventListenerCompat onUnhandledKeyEventListenerCompat) {
        this.compatListener = onUnhandledKeyEventListenerCompat;
    }

    @Override
    public final boolean onUnhandledKeyEvent(View view, KeyEvent keyEvent) {
        return this.compatListener.a();
    }
}
