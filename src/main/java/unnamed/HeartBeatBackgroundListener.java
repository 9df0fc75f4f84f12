/*
 * Whenever FirebaseApp reports a move to the foreground, calls c() on the
 * DefaultHeartBeatController held in the app's h field. A true background flag does nothing.
 */
package unnamed;

import com.google.firebase.FirebaseApp;
import com.google.firebase.heartbeatinfo.DefaultHeartBeatController;

public final class HeartBeatBackgroundListener implements FirebaseApp.BackgroundStateChangeListener
{
    public final FirebaseApp app;

    public HeartBeatBackgroundListener(final FirebaseApp app) {
        this.app = app;
    }

    @Override
    public final void a(final boolean background) {
        final FirebaseApp firebaseApp = this.app;
        final Object lock = FirebaseApp.j;
        if (!background) {
            ((DefaultHeartBeatController)firebaseApp.h.get()).c();
        }
    }
}
