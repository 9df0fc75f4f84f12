/*
 * Static helpers for screens: colouring and linking words inside a formatted text, dp-to-pixel
 * rounding, joining string resources, building device labels, replacing layout params, hiding the
 * keyboard, setting up a back toolbar and showing custom toasts. Most helpers are stateless; only
 * ToastUtility keeps shared state, a static list of the toasts it has shown, so each new toast can
 * cancel the earlier ones. dpToPx is also used by the toast helper for its bottom offset.
 */
package com.renneza.module.myps.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.renneza.module.myps.R;
import com.renneza.module.myps.activity.MYPSActivate;

import java.util.ArrayList;
import java.util.Locale;

@SuppressWarnings("unused")
public class Utility {

    public static void setClickableSpans(Context context, TextView textView, String compundText, String[] clickableItems, ClickableSpan[] spans) {
        // Leaves the TextView untouched when there are no items or the item and span counts
        // differ, because spans are paired with items by index.
        if (clickableItems.length == 0 || clickableItems.length != spans.length) return;

        // compundText is a format pattern whose placeholders are filled by the items in order,
        // e.g. "Read %s and %s".
        String text = String.format(compundText, clickableItems);
        SpannableString string = new SpannableString(text);

        for (int i = 0; i < clickableItems.length; i++) {
            try {
                String clickableItem = clickableItems[i];
                ClickableSpan clickableSpan = spans[i];

                // Finds only the first occurrence, so an item that also appears earlier in the
                // text gets its span there; a missing item gives -1, setSpan throws, and the catch
                // skips just that item.
                int index = text.indexOf(clickableItem);
                string.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorAccent)), index, index + clickableItem.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                string.setSpan(clickableSpan, index, index + clickableItem.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // LinkMovementMethod is what routes taps to the ClickableSpans; the transparent highlight
        // hides the pressed-link background.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setText(string);
    }

    public static int dpToPx(Context context, double dp) {
        // Rounds to nearest: dp 3 at density 2.625 gives 7.875 + 0.5 = 8.375, cast down to 8.
        if (dp == 0) return 0;
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * The strings of the ids joined by ", "; negative ids are skipped.
     */
    public static String getJoinedStrings(Context context, int... resIds) {
        StringBuilder result = new StringBuilder(32);
        for (int resId : resIds) {
            // For ids (a, -1, b) the result is "A, B"; no ids gives "".
            if (resId < 0) continue;
            if (result.length() > 0) result.append(", ");
            result.append(context.getString(resId));
        }
        return result.toString();
    }

    /**
     * The user-set device name, else "Manufacturer Model" (the model alone when it already names
     * the manufacturer).
     */
    public static String getDeviceName(Context context) {
        // The user-set name may be null or empty, in which case the build values are used.
        String name = android.provider.Settings.Global.getString(context.getContentResolver(), android.provider.Settings.Global.DEVICE_NAME);
        if (name != null && !name.isEmpty()) return name;
        String model = Build.MODEL;
        String manufacturer = Build.MANUFACTURER;
        // Compared case-insensitively, so a model that already contains the manufacturer is
        // returned alone.
        if (model.toLowerCase(Locale.ROOT).contains(manufacturer.toLowerCase(Locale.ROOT))) return model;
        // Capitalises only the first letter: manufacturer "abc" with model "Q1" gives "Abc Q1".
        if (!manufacturer.isEmpty())
            manufacturer = manufacturer.substring(0, 1).toUpperCase(Locale.ROOT) + manufacturer.substring(1).toLowerCase(Locale.ROOT);
        return manufacturer + " " + model;
    }

    public static String getManufacturerAndModel(Context context) {
        // Raw build values with no case change, unlike getDeviceName.
        return Build.MANUFACTURER + "/" + Build.MODEL;
    }

    /**
     * Replaces the view's layout params: match parent width, wrap content height, these margins.
     */
    public static void setViewMargins(View view, int left, int top, int right, int bottom) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(left, top, right, bottom);
        view.setLayoutParams(params);
    }

    public static String deviceInfo() {
        StringBuilder builder = new StringBuilder();
        builder.append(Build.MANUFACTURER);
        builder.append("/");
        builder.append(Build.MODEL);
        builder.append("/");
        builder.append(Build.DEVICE);
        builder.append("/");
        builder.append(Build.BOARD);
        builder.append("/");
        builder.append(Build.HARDWARE);
        // Lower-cased with the default locale, unlike the Locale.ROOT calls above.
        return builder.toString().toLowerCase();
    }

    public static void hideKeyboard(MYPSActivate activity) {
        try {
            // With no focused view nothing is done; any failure is swallowed.
            View view = activity.getCurrentFocus();
            if (view != null) {
                ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Throwable ignored) {
        }
    }

    public static class ToolbarUtility {

        /*
         * Needs a Toolbar with the id toolbar_back in the activity layout,
         * otherwise nothing happens.
         * */
        @SuppressWarnings("SameParameterValue")
        public static void setupToolbar(AppCompatActivity context, String title) {
            Toolbar toolbar = context.findViewById(R.id.toolbar_back);
            if (toolbar != null) {
                toolbar.setTitle(title);
                toolbar.setTitleTextColor(ContextCompat.getColor(context, R.color.dialog_text_title));
                // The toolbar must become the support action bar before getSupportActionBar can
                // return a bar that controls it.
                context.setSupportActionBar(toolbar);

                ActionBar bar = context.getSupportActionBar();
                if (bar != null) {
                    bar.setDisplayHomeAsUpEnabled(true);
                    bar.setDisplayShowHomeEnabled(true);
                }
            }
        }
    }

    /*
     * Shows a toast with a custom layout, cancelling previously shown ones.
     * */
    public static class ToastUtility {

        /**
         * Static, so it is shared by every call and outlives any one screen; the newest toast sits
         * at index 0.
         */
        public static ArrayList<Toast> toasts = new ArrayList<>();

        public static void showToast(Context context, String message) {
            // Cancels every earlier toast before the new one is built, so only the latest message
            // stays on screen.
            if (toasts != null) for (Toast toast : toasts) toast.cancel();
            toasts.clear();

            Toast toast = new Toast(context);
            // Inflated with no parent, so the layout's root params are not applied.
            View view = LayoutInflater.from(context).inflate(R.layout.toast, null);
            TextView text = view.findViewById(R.id.toast_text);
            text.setText(message);
            // Anchored at the bottom, raised 30 dp converted to pixels.
            toast.setGravity(Gravity.BOTTOM, 0, Utility.dpToPx(context, 30));
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(view);
            if (toasts == null) toasts = new ArrayList<>();
            toasts.add(0, toast);
            toast.show();
        }
    }
}
