package unnamed;

import com.renneza.antivirus.activity.ActivityImmunity;

/**
 * Runs a delayed action chosen by kind: 0 presses the update button of ActivityImmunity, as if the
 * user had tapped it.
 */
public final class DelayedActionTask implements Runnable {
    public final int kind;
    public final Object target;

    public DelayedActionTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ((ActivityImmunity) target).actionButton.performClick();
                return;
        }
    }
}
