/*
 * Maps five notification priority levels to the integer constants Android uses: notification
 * channel importance values for API 24 and above, or NotificationCompat priority values for older
 * releases. The enum's get() returns the importance mapping for its own constant.
 */
package com.renneza.module;

import android.app.NotificationManager;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

class BaseNotification {
    public enum Priority {
        MAX,
        HIGH,
        DEFAULT,
        LOW,
        MIN;

        @RequiresApi(api = Build.VERSION_CODES.N)
        private static int getAboveAnd24(Priority priority) {
            // DEFAULT has no case, so it falls through to the return below, as would any constant
            // added later without a case.
            switch (priority) {
                case MAX:
                    return NotificationManager.IMPORTANCE_MAX;
                case HIGH:
                    return NotificationManager.IMPORTANCE_HIGH;
                case LOW:
                    return NotificationManager.IMPORTANCE_LOW;
                case MIN:
                    return NotificationManager.IMPORTANCE_MIN;
            }
            return NotificationManager.IMPORTANCE_DEFAULT;
        }

        /**
         * Same mapping into NotificationCompat priority constants; get() never calls it, so it
         * must be called directly.
         */
        static int getBelow24(Priority priority) {
            switch (priority) {
                case MAX:
                    return NotificationCompat.PRIORITY_MAX;
                case HIGH:
                    return NotificationCompat.PRIORITY_HIGH;
                case LOW:
                    return NotificationCompat.PRIORITY_LOW;
                case MIN:
                    return NotificationCompat.PRIORITY_MIN;
            }
            return NotificationCompat.PRIORITY_DEFAULT;
        }

        final int get() {
            return getAboveAnd24(this);
        }
    }
}
