/*
 * Captures a kind, an object and an int, and when run dispatches on the kind, casting the object
 * to the type that branch expects.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.renneza.antivirus.utility.notification.NotificationHelper;

/**
 * Runs a deferred action chosen by kind: 0 dismisses notification n, 1 reports a font failure with
 * n.
 */
public final class DelayedActionRunnable implements Runnable {
    public final int kind;
    public final Object tmp;
    public final int n;

    /**
     * The constructor takes n first and kind second, unlike the field order, so callers must pass
     * the int value before the kind.
     */
    public DelayedActionRunnable(int n, int kind, Object tmp) {
        this.kind = kind;
        this.tmp = tmp;
        this.n = n;
    }

    @Override
    public final void run() {
        int i = this.kind;
        int value = this.n;
        Object obj = this.tmp;
        // Kinds other than 0 and 1 do nothing, and an object of the wrong type for its kind throws
        // ClassCastException.
        switch (i) {
            case 0:
                NotificationHelper.cancelNotification((Context) obj, value);
                return;
            case 1:
                ((ResourcesCompat.FontCallback) obj).onFontRetrievalFailed(value);
                return;
        }
    }
}
