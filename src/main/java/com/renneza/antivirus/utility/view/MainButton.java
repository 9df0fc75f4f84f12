/*
 * A LinearLayout that inflates a button layout and colors its background by one of four modes.
 * setMode swaps in the matching ripple drawable either at once or with a 300 ms cross-fade from
 * the current background. setModeForType picks the mode from the device status for a quarantine
 * type. Text and padding are read from and written to one inner child view.
 */
package com.renneza.antivirus.utility.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.renneza.antivirus.Device;
import com.renneza.antivirus.R;
import com.renneza.antivirus.modules.quarantine.Quarantine;

import np.NPFog;

public class MainButton extends LinearLayout {
    /**
     * inflate is called with attachToRoot true, so it returns the root it was given, this layout,
     * and the lookups below search the inflated children.
     */
    public final View view;
    /**
     * This stays null until the constructor's first setMode call, so that call's equality guard
     * never skips the initial Green.
     */
    public ButtonMode mode;

    public enum ButtonMode {
        Green,
        Orange,
        Red,
        Disabled
    }

    public MainButton(Context context) {
        super(context);
        view = LayoutInflater.from(context).inflate(NPFog.d(2102609317), this, true);
        // Both constructors start in Green with no fade.
        setMode(ButtonMode.Green, true);
    }

    public MainButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        view = LayoutInflater.from(context).inflate(NPFog.d(2102609317), this, true);
        setMode(ButtonMode.Green, true);
    }

    public final void setMode(ButtonMode mode, boolean instantChange) {
        // Asking for the current mode again returns early, so a running cross-fade is not
        // restarted.
        if (this.mode == mode) return;
        this.mode = mode;
        // Green is the fallback, and only Orange, Red and Disabled replace it below.
        int drawable = R.drawable.bg_ripple_green;
        if (mode == ButtonMode.Orange) {
            drawable = R.drawable.bg_ripple_orange;
        } else if (mode == ButtonMode.Red) {
            drawable = R.drawable.bg_ripple_red;
        } else if (mode == ButtonMode.Disabled) {
            drawable = R.drawable.bg_ripple_disabled;
        }
        if (instantChange) {
            view.findViewById(R.id.Button).setBackground(ContextCompat.getDrawable(getContext(), drawable));
        } else {
            // Layer 0 is whatever background is on the button now, which may itself be an earlier
            // TransitionDrawable, and layer 1 is the new drawable.
            Drawable[] layers = new Drawable[2];
            layers[0] = view.findViewById(R.id.Button).getBackground();
            layers[1] = ContextCompat.getDrawable(getContext(), drawable);
            TransitionDrawable td = new TransitionDrawable(layers);
            // Cross-fade makes the old layer fade out while the new one fades in, instead of the
            // new layer being drawn over an opaque old one.
            td.setCrossFadeEnabled(true);
            view.findViewById(R.id.Button).setBackground(td);
            td.startTransition(300);
        }
    }

    public void setContentPadding(int left, int top, int right, int bottom) {
        // Setting the minimum height to zero lets the padding given here decide how tall the
        // button is.
        view.findViewById(R.id.Button).setMinimumHeight(0);
        view.findViewById(NPFog.d(2102806367)).setPadding(left, top, right, bottom);
    }

    public void setModeForType(Quarantine.Type type, boolean noDelay) {
        // Safe maps to Green, Suspicious and Threat map to Red, and every other status maps to
        // Orange. noDelay is passed on as instantChange.
        switch (Device.instance.getStatus(type)) {
            case Safe -> setMode(ButtonMode.Green, noDelay);
            case Suspicious, Threat -> setMode(ButtonMode.Red, noDelay);
            default -> setMode(ButtonMode.Orange, noDelay);
        }
    }

    public ButtonMode getMode() {
        return mode;
    }

    public String getText() {
        return ((TextView) view.findViewById(NPFog.d(2102806367))).getText().toString();
    }

    public void setText(String text) {
        ((TextView) view.findViewById(NPFog.d(2102806367))).setText(text);
    }
}
