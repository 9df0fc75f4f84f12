/*
 * Dialog button listener that dismisses the dialog and then forwards the click to an optional
 * wrapped listener. Every mode value leads to the same steps.
 */
package com.renneza.module.myps;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public final DialogInterface.OnClickListener listener;
    public final int mode;

    public DismissClickListener(int mode, DialogInterface.OnClickListener listener) {
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0:
                // Dismissal comes before forwarding, so the wrapped listener runs on an already
                // dismissed dialog. A null listener leaves just the dismissal.
                dialog.dismiss();
                if (this.listener != null) {
                    this.listener.onClick(dialog, which);
                    return;
                }
                return;
            default:
                dialog.dismiss();
                if (this.listener != null) {
                    this.listener.onClick(dialog, which);
                    return;
                }
                return;
        }
    }
}
