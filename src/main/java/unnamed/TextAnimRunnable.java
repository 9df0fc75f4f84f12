/*
 * When run, sets a TextView's text and then starts a fade to the stored alpha with a duration
 * argument of 200, so a text change with its fade can be queued as one Runnable.
 */
package unnamed;

import android.widget.TextView;

import com.renneza.antivirus.activity.ActivityFirstlaunch;
import com.renneza.antivirus.utility.Utility;

public final class TextAnimRunnable implements Runnable {

    public final TextView textView;
    public final String text;
    /**
     * Alpha the view fades to after the new text is set.
     */
    public final float targetAlpha;

    public TextAnimRunnable(TextView textView, String text, float targetAlpha) {
        this.textView = textView;
        this.text = text;
        this.targetAlpha = targetAlpha;
    }

    @Override
    public final void run() {
        TextView textView = this.textView;
        // The text is replaced before the fade starts, so the fade shows the new text.
        textView.setText((CharSequence) this.text);
        Utility.AnimUtility.fadeTo(textView, 200, this.targetAlpha, true);
    }
}
