/*
 * SavedStateProvider whose mode decides what owner is and what goes into the saved Bundle. The
 * four cases are an activity's result registry, a lifecycle step for an AppCompatActivity that
 * saves nothing, a FragmentManager's own bundle, or a SavedStateHandle's bundle. The owner is cast
 * on each call, so it must match the mode given at construction.
 */
package unnamed;

import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultRegistry;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.SavedStateHandle;
import androidx.savedstate.SavedStateRegistry;

import java.util.ArrayList;

public final class SavedStateBundleProvider implements SavedStateRegistry.SavedStateProvider {
    public final int mode;
    public final Object owner;

    public SavedStateBundleProvider(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final Bundle saveState() {
        switch (this.mode) {
            case 0:
                ComponentActivity componentActivity = (ComponentActivity) this.owner;
                final int KEY_COMPONENT_ACTIVITY_REGISTERED_RCS
                        = ComponentActivity.w;
                Bundle bundle = new Bundle();
                final ActivityResultRegistry activityResultRegistry = componentActivity.l;
                // Throws NullPointerException here if the registry is null, before the bundle is
                // filled.
                activityResultRegistry.getClass();
                // Values and keys of b, the set d and the bundle g are copied into new containers,
                // so later changes to the registry do not alter the saved state.
                bundle.putIntegerArrayList(
                        "KEY_COMPONENT_ACTIVITY_REGISTERED_RCS",
                        new ArrayList<Integer>(activityResultRegistry.b.values()));
                bundle.putStringArrayList(
                        "KEY_COMPONENT_ACTIVITY_REGISTERED_KEYS",
                        new ArrayList<String>(activityResultRegistry.b.keySet()));
                bundle.putStringArrayList(
                        "KEY_COMPONENT_ACTIVITY_LAUNCHED_KEYS",
                        new ArrayList<String>(activityResultRegistry.d));
                // new Bundle(g) copies g's mappings, not the objects they refer to.
                bundle.putBundle(
                        "KEY_COMPONENT_ACTIVITY_PENDING_RESULT",
                        new Bundle(activityResultRegistry.g));
                return bundle;
            case 1:
                final AppCompatActivity appCompatActivity = (AppCompatActivity) this.owner;
                final int KEY_COMPONENT_ACTIVITY_REGISTERED_RCS2
                        = FragmentActivity.C;
                while (FragmentActivity.I(appCompatActivity.H(), Lifecycle.State.CREATED)) ;
                // After that, ON_STOP is sent through y, and an empty Bundle is saved for this
                // provider.
                appCompatActivity.y.f(Lifecycle.Event.ON_STOP);
                return new Bundle();
            case 2:
                return ((FragmentManager)this.owner).W();
            default:
                SavedStateHandle savedStateHandle = (SavedStateHandle) this.owner;
                return SavedStateHandle.a(savedStateHandle);
        }
    }
}
