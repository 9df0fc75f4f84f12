/*
 * Keeps a menu provider registered with a MenuHostHelper according to the owner's lifecycle. The
 * provider is added to list b on the event that reaches the given state and removed on the event
 * that leaves it, and on destroy it is passed to c. After each add or remove, the helper's
 * runnable a runs.
 */
package unnamed;

import androidx.core.view.MenuHostHelper;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.concurrent.CopyOnWriteArrayList;

public final class MenuLifecycleObserver implements LifecycleEventObserver {
    public final MenuHostHelper menuHost;
    public final MenuProvider menuProvider;
    public final Lifecycle.State state;

    public MenuLifecycleObserver(MenuHostHelper menuHostHelper, Lifecycle.State state, MenuProvider menuProvider) {
        this.menuHost = menuHostHelper;
        this.state = state;
        this.menuProvider = menuProvider;
    }

    @Override
    public final void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        MenuHostHelper menuHostHelper = this.menuHost;
        Runnable runnable = menuHostHelper.a;
        CopyOnWriteArrayList copyOnWriteArrayList = menuHostHelper.b;
        if (event == Lifecycle.Event.upTo(this.state)) {
            copyOnWriteArrayList.add(this.menuProvider);
            runnable.run();
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            menuHostHelper.c(this.menuProvider);
        } else if (event == Lifecycle.Event.downFrom(this.state)) {
            copyOnWriteArrayList.remove(this.menuProvider);
            runnable.run();
        }
    }
}
