/*
 * Shows at most one custom-layout toast at a time, always on the main thread, because calls from
 * other threads repost themselves to the main looper. currentToast, guarded by lock, holds the
 * toast on screen, and a delayed hideRunnable cancels it after four seconds.
 */
package com.renneza.module.myps.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import np.NPFog

object ToastUtility {
    private val handler = Handler(Looper.getMainLooper())
    private val lock = Any()
    private var currentToast: Toast? = null
    // Hides the shown toast once its display time has passed
    private val hideRunnable = Runnable { cancelToast() }

    @JvmStatic
    fun cancelToast() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Dropping any pending hide keeps an older timer from cancelling a toast that is shown
            // later.
            handler.removeCallbacks(hideRunnable)
            val toastToCancel: Toast?
            synchronized(lock) {
                toastToCancel = currentToast
                currentToast = null
            }
            // The toast is cancelled outside the lock, after the field has been cleared.
            toastToCancel?.cancel()
        } else {
            handler.post { cancelToast() }
        }
    }

    @JvmStatic
    fun showToast(context: Context, messageText: String) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Clears the previous toast and its timer, so each new toast gets a fresh 4000 ms
            // window.
            cancelToast()
            val applicationContext = context.applicationContext
            val newToast = Toast(applicationContext)
            val layout = LayoutInflater.from(applicationContext).inflate(NPFog.d(2102609190), null)
            (layout.findViewById<View>(NPFog.d(2102804936)) as TextView).text = messageText
            newToast.setGravity(Gravity.BOTTOM, 0, Utility.dpToPx(applicationContext, 30.0))
            newToast.duration = Toast.LENGTH_SHORT
            newToast.view = layout
            synchronized(lock) {
                currentToast = newToast
            }
            newToast.show()
            handler.postDelayed(hideRunnable, 4000)
        } else {
            handler.post { showToast(context, messageText) }
        }
    }

    @JvmStatic
    fun showToastSafely(context: Context, messageText: String) = showToast(context, messageText)
}
