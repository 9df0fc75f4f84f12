package unnamed;

import android.content.DialogInterface;

import com.renneza.antivirus.modules.fileselector.FileSelector;

/**
 * Dismiss listener of a sheet that holds a file selector. Kind 1 cancels the selector's pending
 * folder load, whatever closed the sheet; without an adapter or a pending load it does nothing.
 */
public final class SelectorDismissListener implements DialogInterface.OnDismissListener {
    public final int kind;
    public final FileSelector selector;

    public SelectorDismissListener(int kind, FileSelector selector) {
        this.kind = kind;
        this.selector = selector;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (kind) {
            case 1:
                if (selector.adapter != null && selector.adapter.loadTask != null) {
                    selector.adapter.loadTask.cancel();
                }
                return;
        }
    }
}
