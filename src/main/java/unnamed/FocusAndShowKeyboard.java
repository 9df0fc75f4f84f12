/*
 * Focuses a view and then opens the soft keyboard for it in two steps: selector 0 requests focus
 * and posts a second instance with selector 1, whose run asks the InputMethodManager to show input
 * for the same view.
 */
package unnamed;

import androidx.core.content.ContextCompat;

public final class FocusAndShowKeyboard implements Runnable {
    public final int selector;
    public final android.view.View view;

    public FocusAndShowKeyboard(int n, android.view.View view) {
        this.selector = n;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (this.selector) {
            default: {
                // Flag 1 is InputMethodManager.SHOW_IMPLICIT.
                ContextCompat.getSystemService(this.view.getContext(), android.view.inputmethod.InputMethodManager.class).showSoftInput(this.view, 1);
                return;
            }
            case 0: {
                this.view.requestFocus();
                // Posting runs the keyboard step later on the view's message queue, after the
                // focus request has been handled.
                this.view.post(new FocusAndShowKeyboard(1, this.view));
                return;
            }
        }
    }
}
