package unnamed;

import android.view.View;
import android.widget.FrameLayout;

import com.renneza.antivirus.activity.security.permission.PermissionByRisk;

import np.NPFog;

/**
 * Delayed end of PermissionByRisk's loading state (kind 10, the one the code posts): pager and
 * tabs show again and the progress view hides, the reverse of setLoading(true).
 */
public final class DelayedAction implements Runnable {
    public final int kind;
    public final Object target;

    public DelayedAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        PermissionByRisk activity = (PermissionByRisk) target;
        activity.pager.setVisibility(View.VISIBLE);
        ((FrameLayout) activity.tabLayout.getParent()).setVisibility(View.VISIBLE);
        activity.findViewById(NPFog.d(2102806506)).setVisibility(View.GONE);
    }
}
