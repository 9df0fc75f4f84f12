/*
 * Lifecycle observer with two modes. Mode 0 treats target as a ComponentActivity and, when the
 * activity stops, cancels input events still pending on its decor view. Any other mode treats
 * target as a SavedStateRegistry and mirrors started and stopped into its flag f.
 */
package unnamed;

import android.view.View;
import android.view.Window;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.savedstate.SavedStateRegistry;

public final class LifecycleStateObserver implements LifecycleEventObserver {
    public final int mode;
    public final Object target;

    public LifecycleStateObserver(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        switch (mode) {
            case 0: {
                final ComponentActivity componentActivity = (ComponentActivity) target;
                final int KEY_COMPONENT_ACTIVITY_REGISTERED_RCS
                        = ComponentActivity.w;final Window window;
                final View view;
                // peekDecorView returns null instead of creating the decor when none exists yet,
                // so a stop that comes before any decor was made skips the cancel.
                if (event == Lifecycle.Event.ON_STOP
                        && (window = componentActivity.getWindow()) != null
                        && (view = window.peekDecorView()) != null)
                    view.cancelPendingInputEvents();
                return;
            }
            default: {
                final SavedStateRegistry savedStateRegistry = (SavedStateRegistry) target;
                // Only ON_START and ON_STOP change f; every other event leaves it as it was.
                if (event == Lifecycle.Event.ON_START)
                    savedStateRegistry.f = true;
                else if (event == Lifecycle.Event.ON_STOP)
                    savedStateRegistry.f = false;
            }
        }
    }
}
