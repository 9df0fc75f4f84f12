/*
 * When run, calls b() on the stored FirebaseInstallations. Both branches of the type switch make
 * the same call, so the type value does not change the behaviour.
 */
package unnamed;

import com.google.firebase.installations.FirebaseInstallations;

public final class InstallationsRunner implements Runnable {

    /**
     * Selects the branch in run; every value leads to the same call.
     */
    public final int type;
    public final FirebaseInstallations obj;

    public InstallationsRunner(FirebaseInstallations firebaseInstallations, int i) {
        this.type = i;
        this.obj = firebaseInstallations;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                FirebaseInstallations firebaseInstallations = this.obj;
                Object obj2 = FirebaseInstallations.l;
                firebaseInstallations.b();
                return;
            default:
                FirebaseInstallations firebaseInstallations2 = this.obj;
                Object obj3 = FirebaseInstallations.l;
                firebaseInstallations2.b();
                return;
        }
    }
}
