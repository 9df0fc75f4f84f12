/*
 * Keeps a user's login session in shared preferences: the login response JSON with access and
 * refresh tokens and their lifetimes, activation and purchase records, user details, an offline
 * start time and an expired flag. saveLoginResponse stamps the response with the save time, and
 * getAccessToken and getRefreshToken add each lifetime to that stamp to decide whether a token
 * still counts. hasValidSession combines the two token checks. showOfflineWarning records when the
 * session first went stale, and isOfflineExpired wipes the session through clearSession seven days
 * after that. Most reads turn parse failures into an empty string, empty list or null, while
 * getActivation and getUser throw instead.
 */
package com.renneza.module.myps;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.renneza.module.myps.activity.MainDialogListener;
import com.renneza.module.myps.model.LoginResponse;
import com.renneza.module.myps.model.basic.CheckActivation;
import com.renneza.module.myps.model.basic.GPlayPurchase;
import com.renneza.module.myps.model.basic.User;
import com.renneza.module.myps.utils.CustomDialog;

import java.util.ArrayList;
import java.util.Calendar;

import np.NPFog;

public class SessionManager {

    public static final String[] PREF_KEYS = {
            "user_token_v2",
            "device_token",
            "gplay_purchase",
            "user_details",
            "user_activation",
            "user_offline_date",
            "user_email",
            "my_token_expired_online"
    };

    /**
     * Volatile so that a write from one thread is seen by readers on other threads.
     */
    public static volatile boolean sessionChecked = false;

    public final Gson gson = new Gson();
    public final SharedPreferences plainPrefs;
    public final SharedPreferences securePrefs;

    public SessionManager(Context context) {
        // Plain store under the package-based name; getActivatedRequestTimes reads from it.
        this.plainPrefs = context.getSharedPreferences(getPreferencesName(context), Context.MODE_PRIVATE);
        // With encryption on, the secure store gets its own fixed file name; otherwise it is given
        // the same name as the plain store.
        this.securePrefs = SecurePreferences.getEncryptedPrefs(
                context,
                SecurePreferences.encryptionEnabled ? "com.renneza.module.myps_preferences_encr" : getPreferencesName(context),
                getPreferencesName(context));
    }

    public static String getPreferencesName(Context context) {
        return context.getPackageName() + "_preferences";
    }

    /**
     * Returns true only when the dialog was actually shown.
     */
    public static boolean showOfflineWarning(Context context, boolean showAnyway,
                                             DialogInterface.OnClickListener onLogoutClick,
                                             MainDialogListener onOpenOnline) {
        SessionManager sessionManager = new SessionManager(context);
        // A session that still passes the expiry and refresh checks needs no warning.
        if (sessionManager.hasValidSession(true)) return false;
        // Getting here means the tokens are stale; if no access token is stored at all, the
        // warning is skipped unless showAnyway forces it.
        if (!new SessionManager(context).hasValidSession(false) && !showAnyway) return false;

        SharedPreferences preferences = SecurePreferences.getEncryptedPrefs(
                context,
                SecurePreferences.encryptionEnabled ? "com.renneza.module.myps_preferences_encr" : getPreferencesName(context),
                getPreferencesName(context));

        // An empty value means this is the first time the stale session was noticed, so the
        // current time is saved as the start of the seven-day window used by isOfflineExpired.
        String timestamp = preferences.getString("user_offline_date", "");
        if (timestamp.isEmpty()) {
            preferences.edit().putString("user_offline_date",
                    String.valueOf(System.currentTimeMillis())).apply();
        }

        // The dialog appears only on that first detection; later calls return false without
        // showing anything unless showAnyway is set.
        if (timestamp.isEmpty() || showAnyway) {
            try {
                CustomDialog dialog = new CustomDialog(context);
                dialog.setMessageText("ACCOUNT.CENTER");
                dialog.setTitleText(context.getString(NPFog.d(2102216578)));
                dialog.setNegativeButton(context.getString(NPFog.d(2102216680)),
                        (dialogInterface, which) -> onLogoutClick.onClick(dialogInterface, which));
                dialog.setPrimaryButton(context.getString(NPFog.d(2102216664)), (dialogInterface, which) -> {
                    if (onOpenOnline != null) {
                        onOpenOnline.onClick(dialogInterface, which);
                    }
                });
                // The dialog cannot be cancelled, so the user has to press one of the two buttons.
                dialog.setCancelable(false);
                dialog.show();
                return true;
            } catch (Throwable ignored) {
            }
        }
        // Also reached when building or showing the dialog throws.
        return false;
    }

    /**
     * Clears the session once seven days have passed since the saved offline date.
     */
    public final boolean isOfflineExpired() {
        String timestamp = securePrefs.getString("user_offline_date", "");
        // No recorded offline start means nothing can have expired.
        if (!timestamp.isEmpty()) {
            try {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(Long.parseLong(timestamp));
                // Calendar.HOUR is the 12-hour field, so this truncates to midnight or noon of the
                // saved day; for example, 15:30 on day 1 becomes 12:00 on day 1, and adding seven
                // days gives 12:00 on day 8.
                calendar.set(Calendar.HOUR, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                calendar.add(Calendar.DATE, 7);
                if (System.currentTimeMillis() < calendar.getTimeInMillis()) return false;
                // clearSession also removes the offline date, so later calls return false until a
                // new date is recorded.
                clearSession();
                return true;
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    /**
     * Returns access_token from local login response. If refreshIfNeeded is true, the token expiration is checked first.
     */
    public final String getAccessToken(boolean refreshIfNeeded) {
        String t;
        try {
            t = securePrefs.getString("user_token_v2", "");
            if (t.isEmpty()) return "";

            // Gson yields null for blank input, which is treated as no token.
            LoginResponse response = gson.fromJson(t, LoginResponse.class);
            if (response == null) return "";

            // Without refreshIfNeeded, any stored token is returned, whatever its age or the
            // expired flag.
            if (refreshIfNeeded) {
                // The flag set by markTokenExpired overrides the local lifetime check.
                if (securePrefs.getBoolean("my_token_expired_online", false))
                    return "";
                try {
                    Calendar calendar = Calendar.getInstance();
                    // The expiry is the save stamp plus expireInSeconds; a stamp of 1,000,000 ms
                    // with "3600" expires at 4,600,000 ms, and at or after that moment the result
                    // is empty.
                    calendar.setTimeInMillis(Long.parseLong(response.result.dateBaseInMillis));
                    calendar.add(Calendar.SECOND, Integer.parseInt(response.result.expireInSeconds));
                    if (calendar.getTimeInMillis() <= System.currentTimeMillis()) return "";
                } catch (Exception e) {
                    // Missing or non-numeric lifetime fields count as expired.
                    return "";
                }
            }
            t = response.result.accessToken;
        } catch (Throwable ignored) {
            t = "";
        }

        if (!t.isEmpty()) {
            return t;
        } else {
            t = "";
        }
        return t;
    }

    /**
     * Returns refresh_token from local login response. Checks token expiration first.
     */
    public final String getRefreshToken() {
        try {
            // The expired flag blocks the refresh token too, so after markTokenExpired
            // hasValidSession(true) is false.
            if (securePrefs.getBoolean("my_token_expired_online", false)) return "";
            String t = securePrefs.getString("user_token_v2", "");
            if (t.isEmpty()) return "";

            LoginResponse response = gson.fromJson(t, LoginResponse.class);
            if (response == null) return "";
            try {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(Long.parseLong(response.result.dateBaseInMillis));
                // Same calculation as the access token, but using the refresh lifetime.
                calendar.add(Calendar.SECOND, Integer.parseInt(response.result.refreshTokenExpireInSeconds));
                if (calendar.getTimeInMillis() <= System.currentTimeMillis()) return "";
            } catch (Exception e) {
                return "";
            }
            return response.result.refreshToken;
        } catch (Throwable ignored) {
        }
        return "";
    }

    /**
     * Get activation response from local user_activation. Clears it if it can't be read.
     */
    public final CheckActivation getActivation() {
        try {
            // A missing key gives a blank string, which Gson parses to null, so absent and corrupt
            // activations are both cleared and reported by throwing.
            CheckActivation checkActivation = gson.fromJson(securePrefs.getString("user_activation", ""), CheckActivation.class);
            if (checkActivation != null) {
                return checkActivation;
            } else {
                clearActivation();
                throw new NullPointerException();
            }
        } catch (JsonSyntaxException e) {
            clearActivation();
            // Throwing null raises a NullPointerException, so callers see one exception type for
            // both failure cases.
            throw null;
        }
    }

    /**
     * Get purchase details from local gplay_purchase.
     */
    public final GPlayPurchase getGPlayPurchase() {
        try {
            String t = securePrefs.getString("gplay_purchase", "");
            // Null when nothing is stored or parsing fails.
            if (!t.isEmpty()) return gson.fromJson(t, GPlayPurchase.class);
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Get list of times (timestamp in millis) of the last activation requests.
     */
    public final ArrayList<Long> getActivatedRequestTimes() {
        try {
            // Times are stored in the plain store as one string, split on a fixed separator.
            String[] data = TextUtils.split(plainPrefs.getString("last_time_is_activated_request", ""), "‚‗‚");
            ArrayList<Long> times = new ArrayList<>();
            // A single non-numeric entry makes the whole result an empty list.
            for (String s : data) times.add(Long.parseLong(s));
            return times;
        } catch (Throwable t) {
            t.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Get user details from local user_details.
     */
    public final User getUser() {
        try {
            // Unlike getActivation, stored details are left alone when unreadable.
            User user = gson.fromJson(securePrefs.getString("user_details", ""), User.class);
            if (user != null) {
                return user;
            } else {
                throw new NullPointerException();
            }
        } catch (JsonSyntaxException ignored) {
        }
        // Syntax errors fall through to here, so missing and corrupt details both end as a
        // NullPointerException.
        throw null;
    }

    /**
     * Marks locally saved token as expired.
     */
    public final void markTokenExpired() {
        // Only saveLoginResponse and clearSession remove this flag again.
        securePrefs.edit().putBoolean("my_token_expired_online", true).apply();
    }

    /**
     * Checks whether a user token exists. If refreshIfNeeded is true, the token must not be expired, or else a valid refresh_token must exist.
     *
     * @param refreshIfNeeded true to check the token expiration and fall back to the refresh_token.
     * @return true if a usable user token exists.
     */
    public final boolean hasValidSession(boolean refreshIfNeeded) {
        if (!getAccessToken(refreshIfNeeded).isEmpty()) return true;
        // An expired access token still counts if the refresh token is within its own lifetime.
        if (refreshIfNeeded)
            return !getRefreshToken().isEmpty();
        return false;
    }

    /**
     * Removes the activation, user_token_v2, user_details, the offline date and the expired flag.
     */
    public final void clearSession() {
        // The purchase record is not removed. Each apply writes asynchronously.
        clearActivation();
        securePrefs.edit().remove("user_token_v2").apply();
        securePrefs.edit().remove("user_details").apply();
        securePrefs.edit().remove("user_offline_date").apply();
        securePrefs.edit().remove("my_token_expired_online").apply();
    }

    /**
     * Removes the local activation.
     */
    public final void clearActivation() {
        securePrefs.edit().remove("user_activation").apply();
    }

    /**
     * Save activation in local user_activation.
     */
    public final void saveActivation(CheckActivation checkActivation) {
        securePrefs.edit().putString("user_activation", gson.toJson(checkActivation)).apply();
    }

    /**
     * Save login in local user_token_v2.
     *
     * @param response The server response.
     */
    public final void saveLoginResponse(LoginResponse response) {
        // A fresh login restarts the offline window and lifts the expired flag.
        securePrefs.edit().remove("user_offline_date").apply();
        securePrefs.edit().remove("my_token_expired_online").apply();
        // Overwrites the stamp, so token lifetimes are counted from the moment of local saving.
        response.result.dateBaseInMillis = String.valueOf(System.currentTimeMillis());
        securePrefs.edit().putString("user_token_v2", new Gson().toJson(response)).apply();
    }
}
