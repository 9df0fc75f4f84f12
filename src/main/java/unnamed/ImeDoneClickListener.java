/*
 * Turns the keyboard's Done action in a text field into a click on the given search button and
 * ignores other actions. It returns false in every case, so the action is never reported as
 * consumed.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.TextView;

public final class ImeDoneClickListener implements TextView.OnEditorActionListener {

    public final ImageButton searchButton;

    public ImeDoneClickListener(ImageButton searchButton) {
        this.searchButton = searchButton;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            searchButton.performClick();
        }

        return false;
    }
}
