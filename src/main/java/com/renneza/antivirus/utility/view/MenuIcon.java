/*
 * A compound view with an icon, a label and a number badge that show a device status. setType
 * picks the tint, label, icon and badge background for Warning, Threat or any other status.
 * setMode switches between a dimmed Display look and a Scan look that hides the icon and badge.
 * animateNumber changes the badge text and fades it in or out. Clicks go to the icon view only.
 * setMode(Display) reads tintColor, so setType must run first.
 */
package com.renneza.antivirus.utility.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.renneza.antivirus.Device;
import com.renneza.antivirus.R;

import np.NPFog;

public class MenuIcon extends LinearLayout {
    public View rootView;
    public Context context;
    public Mode mode;
    public Device.Status status;
    public TextView labelView, numberView;
    public ImageView iconView;
    /**
     * This backs the isClickable override. The layout's own clickable flag is never changed,
     * because setClickable does not call super.
     */
    public boolean clickable = false;
    /**
     * Holds a color resource id, not a color value, and stays -1 until setType assigns one.
     */
    public int tintColor = -1;

    public enum Mode {
        Display,
        Scan
    }

    public MenuIcon(Context context) {
        super(context);
        init(context);
    }

    public MenuIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public final void init(Context context) {
        rootView = LayoutInflater.from(context).inflate(NPFog.d(2102609321), this, true);
        this.context = context;
        labelView = rootView.findViewById(NPFog.d(2102806367));
        iconView = rootView.findViewById(NPFog.d(2102806496));
        numberView = rootView.findViewById(NPFog.d(2102806520));

        // Starts in the dimmed, unclickable look with a hidden badge. mode is still null, so the
        // first setMode call always applies.
        setAlpha(0.2f);
        numberView.setVisibility(INVISIBLE);
        // This calls the overridden setClickable, which uses iconView and context, so both must be
        // assigned above first.
        setClickable(false);
    }

    @Override
    public boolean isClickable() {
        return clickable;
    }


    @Override
    public void setClickable(boolean clickable) {
        // Only the icon view becomes clickable and focusable, which matches setOnClickListener
        // attaching listeners to the icon.
        this.clickable = clickable;

        iconView.setClickable(clickable);
        iconView.setFocusable(clickable);
        int resourceId = 0;
        if (clickable) {
            // Resolve the borderless ripple background of the current theme
            TypedValue value = new TypedValue();
            context.getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, value, true);
            resourceId = value.resourceId;
        }
        // A resource id of 0 clears the icon's background when it is not clickable.
        iconView.setBackgroundResource(resourceId);
    }

    public int getColor() {
        return labelView.getCurrentTextColor();
    }

    public void setColor(int color) {
        labelView.setTextColor(color);
    }

    public void setLabel(String text) {
        labelView.setText(text);
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        // Repeating the current mode does nothing.
        if (this.mode != mode) {
            // Scan makes the icon and badge transparent, the whole view opaque, the label
            // warning_safe colored and the icon unclickable. Display restores them, dims the view
            // to 0.2 and colors the label from tintColor, but does not make the icon clickable
            // again.
            iconView.setAlpha(mode == Mode.Scan ? 0f : 1f);
            numberView.setAlpha(mode == Mode.Scan ? 0f : 1f);
            setAlpha(mode == Mode.Scan ? 1f : 0.2f);

            if (mode == Mode.Scan) {
                setClickable(false);
                setColor(ContextCompat.getColor(context, R.color.warning_safe));
            } else {
                setColor(ContextCompat.getColor(context, tintColor));
            }

            this.mode = mode;
        }
    }

    public void setNumber(String count) {
        numberView.setText(count);
    }

    public void setType(Device.Status type) {
        if (status != type) {
            // Safe is the default, so any status other than Warning or Threat, including null,
            // gets the safe tint, label, icon and background.
            tintColor = R.color.safe;
            int label, icon, background;

            if (type == Device.Status.Warning) {
                tintColor = R.color.warning;
                label = R.string.title_device_warning;
                icon = R.drawable.ic_warning;
                background = R.drawable.bg_warning;
            } else if (type == Device.Status.Threat) {
                tintColor = R.color.threat;
                label = R.string.title_device_threat;
                icon = R.drawable.ic_risk;
                background = R.drawable.bg_risk;
            } else {
                label = R.string.title_device_safe;
                icon = R.drawable.ic_verified;
                background = R.drawable.bg_safe;
            }

            numberView.setBackgroundResource(background);
            iconView.setImageResource(icon);
            ImageViewCompat.setImageTintList(iconView, ColorStateList.valueOf(ContextCompat.getColor(getContext(), tintColor)));
            labelView.setText(label);
            // The label color follows the tint here, and a later setMode(Scan) overrides it.
            labelView.setTextColor(ContextCompat.getColor(getContext(), tintColor));
        }
        this.status = type;
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // The listener goes to the icon view, so taps on the label or badge do not trigger it.
        iconView.setOnClickListener(listener);
    }

    public final void animateNumber(String newText, boolean visible, boolean instantChange) {
        // The int 1 or 0 is compared with the float alpha below, so an alpha partway through a
        // fade counts as not yet reached.
        int newAlpha = visible ? 1 : 0;
        // Alpha and visibility are set directly here, so the check below finds the target already
        // reached and no fade runs.
        if (instantChange) {
            numberView.setAlpha(newAlpha);
            numberView.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
        // When the badge is already at its target alpha, the text changes and visibility is
        // applied directly.
        if (numberView.getAlpha() == newAlpha) {
            if (newText != null) setNumber(newText);
            numberView.setVisibility(visible ? VISIBLE : INVISIBLE);
        } else {
            // A 300 ms fade runs toward the target alpha. The text is set when it starts and again
            // when it ends, and visibility is applied only at the end. setListener replaces any
            // listener from an earlier call on the badge's shared animator.
            numberView.animate().alpha(newAlpha).setDuration(300).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if (newText != null) setNumber(newText);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (newText != null) setNumber(newText);
                    numberView.setVisibility(visible ? VISIBLE : INVISIBLE);
                }
            });
        }
    }
}
