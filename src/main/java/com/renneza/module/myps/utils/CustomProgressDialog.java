/*
 * Turns the custom dialog into a progress dialog by appending an inflated progress layout to the
 * inherited container; setProgressMessage reveals and fills that layout's message view.
 */
package com.renneza.module.myps.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import np.NPFog;

public class CustomProgressDialog extends CustomDialog {
    public final View progressView;

    public CustomProgressDialog(Context context) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);

        progressView = inflater.inflate(NPFog.d(2102609310), null);
        ProgressBar progress = progressView.findViewById(NPFog.d(2102806415));

        if (progressView != null) {
            container.addView(progressView);
        }
        // This is the builder's setCancelable, so back presses and outside taps cannot cancel the
        // dialog, while dismiss(), gated by the separate field, still closes it.
        setCancelable(false);
    }

    public void setProgressMessage(String message) {
        progressView.findViewById(NPFog.d(2102806414)).setVisibility(View.VISIBLE);
        TextView text = progressView.findViewById(NPFog.d(2102806414));
        text.setText(message);
    }

    @Override
    public CustomDialog setTitleText(CharSequence text) {
        throw new NullPointerException();
    }

    @Override
    public CustomDialog setTitleRes(int id) {
        throw new NullPointerException();
    }
}
