/*
 * Runnable that puts new text into a TextView and then fades the view in, using the given text
 * size.
 */
package com.renneza.antivirus.activity;

import android.widget.TextView;

import com.renneza.antivirus.utility.Utility;

public final class FadeInTextRunnable implements Runnable {
    public final String text;
    public final float textSize;
    public final TextView v;

    public FadeInTextRunnable(TextView v, String text, float textSize) {
        this.v = v;
        this.text = text;
        this.textSize = textSize;
    }

    @Override
    public void run() {
        TextView textView = this.v;
        // The text is set before the fade starts, so the animation shows the new text and not the
        // old one.
        textView.setText(this.text);
        Utility.AnimUtility.fadeTo(textView, 200, this.textSize, true);
    }
}
