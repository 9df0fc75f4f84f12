/*
 * Runs one of two toolbar actions: kind 0 collapses the expanded action view, and any other kind
 * invalidates the menu.
 */
package unnamed;

import androidx.appcompat.widget.Toolbar;

public final class ToolbarActionRunnable implements Runnable {
    public final int kind;
    public final Toolbar toolbar;

    /**
     * The toolbar comes first and the kind second in the arguments.
     */
    public ToolbarActionRunnable(Toolbar toolbar, int i) {
        this.kind = i;
        this.toolbar = toolbar;
    }

    @Override
    public final void run() {
        int i = this.kind;
        Toolbar target = this.toolbar;
        switch (i) {
            case 0:
                target.collapseActionView();
                return;
            default:
                target.invalidateMenu();
                return;
        }
    }
}
