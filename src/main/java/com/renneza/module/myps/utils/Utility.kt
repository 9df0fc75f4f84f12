/*
 * Groups standalone UI and device helpers: joining resource strings, turning placeholder values in
 * a format string into colored clickable links, converting dp to pixels, building device names and
 * fingerprints from Build fields, resetting a view's margins and wiring a toolbar into an
 * activity. Each function reads only its arguments, Build and context resources, and ToastUtility
 * reuses dpToPx for its offset.
 */
package com.renneza.module.myps.utils

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.renneza.antivirus.R
import com.renneza.antivirus.activity.settings.Settings
import java.util.Locale
import np.NPFog

object Utility {
    @JvmStatic
    fun getJoinedStrings(settings: Settings, vararg resIds: Int): String {
        if (resIds.isEmpty()) return ""
        if (resIds.size == 1) return if (resIds[0] >= 0) settings.getString(resIds[0]) else ""

        val result = StringBuilder(32)
        var first = true
        for (resId in resIds) {
            if (resId >= 0) {
                if (!first) {
                    result.append(", ")
                }
                result.append(settings.getString(resId))
                first = false
            }
        }
        return result.toString()
    }

    @JvmStatic
    fun setLinkedText(context: Context, view: TextView, text: String, inserts: Array<String>, links: Array<ClickableSpan>) {
        // Each inserts[i] pairs with links[i], so an empty inserts array or mismatched array sizes
        // leave the view untouched.
        if (inserts.isEmpty() || inserts.size != links.size) return

        val fullText = String.format(text, *inserts)
        val spannableString = SpannableString(fullText)

        for (i in inserts.indices) {
            try {
                val insertText = inserts[i]
                val link = links[i]
                // indexOf finds the first occurrence in the formatted text, so an insert that also
                // appears earlier in the template, or a repeated insert, is linked at that earlier
                // spot.
                val start = fullText.indexOf(insertText)
                if (start >= 0) {
                    val end = start + insertText.length
                    spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorLinkText)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spannableString.setSpan(link, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            } catch (th: Throwable) {
                th.printStackTrace()
            }
        }

        // Without LinkMovementMethod the ClickableSpans would not receive taps, and the
        // transparent highlight hides the press color.
        view.movementMethod = LinkMovementMethod.getInstance()
        view.highlightColor = Color.TRANSPARENT
        view.text = spannableString
    }

    @JvmStatic
    fun dpToPx(context: Context, dp: Double): Int {
        if (dp == 0.0) return 0
        // For 30 dp at density 2.75: 82.5 + 0.5 = 83.0, truncated to 83 px.
        val scale = context.resources.displayMetrics.density
        // Rounds to the nearest pixel
        return (dp.toFloat() * scale + 0.5f).toInt()
    }

    @JvmStatic
    fun getDeviceName(context: Context): String {
        // The name the user set in global settings wins when it is present and non-empty.
        val name = android.provider.Settings.Global.getString(context.contentResolver, android.provider.Settings.Global.DEVICE_NAME)
        if (name != null && name.isNotEmpty()) {
            return name
        }
        // No user-set device name: build one from manufacturer and model
        val model = Build.MODEL
        var manufacturer = Build.MANUFACTURER

        // A model that already contains the manufacturer, ignoring case, is returned alone; an
        // empty manufacturer matches every model, so that case also ends here.
        if (model.lowercase(Locale.ROOT).contains(manufacturer.lowercase(Locale.ROOT))) {
            return model
        }

        if (manufacturer.isNotEmpty()) {
            // Title-cases the manufacturer, so "ACME" with model "X1" yields "Acme X1".
            manufacturer =
                manufacturer.take(1).uppercase(Locale.ROOT) + manufacturer.substring(1).lowercase(Locale.ROOT)
        }

        return "$manufacturer $model"
    }

    @JvmStatic
    fun getDeviceFingerprint(context: Context): String {
        val manufacturerModel = getManufacturerAndModel(context)
        val device = Build.DEVICE
        val board = Build.BOARD
        val hardware = Build.HARDWARE

        // Joins manufacturer, model, device, board and hardware with slashes and lowercases the
        // whole string, for example "acme/x1/dev/brd/hw".
        return "$manufacturerModel/$device/$board/$hardware".lowercase(Locale.ROOT)
    }

    @JvmStatic
    fun getManufacturerAndModel(context: Context): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        return "$manufacturer/$model"
    }

    @JvmStatic
    fun setViewMargins(view: View, left: Int, top: Int, right: Int, bottom: Int) {
        // Replaces any existing layout params with new LinearLayout params of full width and
        // content height, which a LinearLayout parent reads directly.
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        params.setMargins(left, top, right, bottom)
        view.layoutParams = params
    }

    object ToolbarUtility {
        @JvmStatic
        fun setupToolbar(activity: AppCompatActivity, title: String) {
            val toolbar = activity.findViewById<Toolbar>(NPFog.d(2102806382))

            // Does nothing when the activity has no such toolbar view.
            if (toolbar != null) {
                toolbar.title = title
                toolbar.setTitleTextColor(ContextCompat.getColor(activity, R.color.colorSettingsByline))
                activity.setSupportActionBar(toolbar)
                val actionBar = activity.supportActionBar
                if (actionBar != null) {
                    actionBar.n(true)
                    actionBar.m(true)
                }
            }
        }
    }
}
