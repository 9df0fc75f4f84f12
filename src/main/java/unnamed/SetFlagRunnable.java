/*
 * Runnable that sets a shared AtomicBoolean to true when run. The type chosen at construction does
 * not change the result, because both branches do the same thing.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public final class SetFlagRunnable implements Runnable {

    public final int type;
    public final AtomicBoolean flag;

    public SetFlagRunnable(AtomicBoolean atomicBoolean, int type) {

        this.type = type;
        this.flag = atomicBoolean;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                this.flag.set(true);
                return;
            default:
                this.flag.set(true);
                return;
        }
    }
}
