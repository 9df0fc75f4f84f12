/*
 * Ties a MenuProvider to a lifecycle: when the observed owner reports ON_DESTROY, the stored
 * provider is passed to the helper's c method, and every other event is ignored.
 */
package unnamed;

public final class MenuProviderRemover implements androidx.lifecycle.LifecycleEventObserver {
    public final androidx.core.view.MenuHostHelper helper;
    public final androidx.core.view.MenuProvider provider;

    public MenuProviderRemover(androidx.core.view.MenuHostHelper menuHostHelper, androidx.core.view.MenuProvider menuProvider) {
        this.helper = menuHostHelper;
        this.provider = menuProvider;
    }

    @Override
    public final void onStateChanged(androidx.lifecycle.LifecycleOwner unused, androidx.lifecycle.Lifecycle.Event event) {
        androidx.lifecycle.Lifecycle.Event event2 = androidx.lifecycle.Lifecycle.Event.ON_DESTROY;
        androidx.core.view.MenuHostHelper menuHostHelper = this.helper;
        // getClass() acts as a null check, so a null helper fails on every event, not only on
        // ON_DESTROY.
        menuHostHelper.getClass();
        if (event == event2) {
            menuHostHelper.c(this.provider);
        }
    }
}
