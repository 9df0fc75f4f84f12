/*
 * Client for an account and licensing server that sends login, registration, verification mails,
 * token refresh, user and license queries, and license activation, deactivation and checking as
 * Retrofit calls. One lazily built ApiService is shared through a static field. Tokens, user,
 * activation, Google Play purchase and request times are kept behind a SessionManager. Methods
 * with a sync flag either block on execute() and return a Boolean, or enqueue, return null and
 * report to a listener. A 401 triggers one token refresh and a retry with allowRefresh false;
 * otherwise the token is marked expired.
 */
package com.renneza.module.myps;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.renneza.module.myps.exceptions.ServerErrorException;
import com.renneza.module.myps.exceptions.LoggedInException;
import com.renneza.module.myps.exceptions.TokenRefreshException;
import com.renneza.module.myps.exceptions.InActiveAccountException;
import com.renneza.module.myps.exceptions.Invalid2FAException;
import com.renneza.module.myps.exceptions.InvalidCredentialsException;
import com.renneza.module.myps.exceptions.LockedAccountException;
import com.renneza.module.myps.exceptions.NoAccountException;
import com.renneza.module.myps.exceptions.NoConfirmAccountException;
import com.renneza.module.myps.exceptions.ShopifyAccountException;
import com.renneza.module.myps.exceptions.TakenAccountException;
import com.renneza.module.myps.listener.ActivationListener;
import com.renneza.module.myps.listener.GeneralListener;
import com.renneza.module.myps.listener.LoginListener;
import com.renneza.module.myps.listener.RegistrationListener;
import com.renneza.module.myps.listener.UserDetailsListener;
import com.renneza.module.myps.listener.UserLicensesGroupListener;
import com.renneza.module.myps.listener.UserLicensesListener;
import com.renneza.module.myps.model.ActivateResponse;
import com.renneza.module.myps.model.ActivationResponse;
import com.renneza.module.myps.model.FreeActivateRequest;
import com.renneza.module.myps.model.GPlayActivateRequest;
import com.renneza.module.myps.model.GeneralResponse;
import com.renneza.module.myps.model.LoginRefreshRequest;
import com.renneza.module.myps.model.LoginRequest;
import com.renneza.module.myps.model.LoginResponse;
import com.renneza.module.myps.model.RegisterRequest;
import com.renneza.module.myps.model.RegisterResponse;
import com.renneza.module.myps.model.Send2FACodeRequest;
import com.renneza.module.myps.model.UserDetailsResponse;
import com.renneza.module.myps.model.UserLicensesResponse;
import com.renneza.module.myps.model.basic.CheckActivation;
import com.renneza.module.myps.model.basic.GPlayPurchase;
import com.renneza.module.myps.model.basic.License;
import com.renneza.module.myps.model.basic.User;
import com.renneza.module.myps.utils.UserAgentInterceptor;
import com.renneza.module.myps.utils.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import np.NPFog;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Static code such as checkActivation and the blocking branch of deactivate creates fresh
 * instances on the same context. Each instance builds its own SessionManager and package list,
 * while all of them share the static ApiService.
 */
public class MYPS {
    /**
     * Context used for preferences and requests
     */
    public final Context context;

    /**
     * Interface for routing Api (Retrofit)
     */
    public volatile static ApiService apiService;


    /**
     * Helper class to get and set login info from storage
     */
    public final SessionManager sessionManager;

    /**
     * Reads the accepted product SKUs from default shared preferences under myps_key_packages. A
     * missing or empty value falls back to just this app's package name. Otherwise the stored text
     * is split on the same three-character separator that checkActivation uses to join request
     * times, so "a.b" + separator + "c.d" gives {"a.b", "c.d"}.
     */
    public MYPS(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String packages = prefs.getString("myps_key_packages", "");
        if (packages.isEmpty())
            this.packageNames = new String[]{context.getPackageName()};
        else
            this.packageNames = TextUtils.split(packages, "‚‗‚");

        this.context = context;
        this.sessionManager = new SessionManager(context);
    }

    /**
     * Accepted product SKUs: a free activation is saved only when the license's productSKU equals
     * one of these strings exactly.
     */
    public final String[] packageNames;


    /**
     * Returns true for every context; the argument is not read.
     */
    public static boolean isAvailable(@NonNull Context context) {
        return true;
    }

    /**
     * Maps an error body onto its GeneralResponse.Error with Gson. The parsed error is returned
     * only when the JSON gives a body with success false and a non-null error. A null body,
     * unreadable or unparsable content, or success true all yield a new default Error, so the
     * result is never null. Calling string() consumes the OkHttp body, so a response's error body
     * can be parsed only once.
     */
    public static GeneralResponse.Error parseError(@Nullable ResponseBody errorBody) {
        if (errorBody != null) {
            try {
                GeneralResponse generalResponse = new Gson().fromJson(errorBody.string(), GeneralResponse.class);
                if (generalResponse != null && !generalResponse.success && generalResponse.error != null)
                    return generalResponse.error;
            } catch (Exception ignored) {
            }
        }
        return new GeneralResponse.Error();
    }

    /**
     * Builds the shared client on first use and caches it in the static field. Later calls return
     * the cached client as is and do not read their context, so the user agent and base URL come
     * from the first caller's context.
     */
    public static ApiService getApiService(@NonNull Context context) {
        if (apiService == null) {

            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            // The user agent starts with a string resource, followed by "/" and versionName when
            // this package's info can be read. If the lookup throws NameNotFoundException, the
            // version part is left off and packageInfo stays null.
            String userAgent = context.getString(NPFog.d(2102216179));
            String packageName = context.getPackageName();
            PackageInfo packageInfo = null;
            try {
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                userAgent += "/" + packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException ignored) {
            }

            // The details are appended inside a catch-all, so any failure here keeps the shorter
            // agent instead of stopping client creation. With versionCode 57 the suffix reads "
            // (<package>; build: 57; Android version: <release> (sdk: <level>); type: GOOGLE;
            // device: <maker model>)". Without package info, build shows "-".
            try {
                // Append build, Android version, request type and device to the user agent
                String build = null;
                if (packageInfo != null) build = Integer.valueOf(packageInfo.versionCode).toString();
                if (build == null) build = "-";
                userAgent += " (" + context.getPackageName() + "; build: " + build + "; Android version: "
                        + Build.VERSION.RELEASE + " (sdk: " + Build.VERSION.SDK_INT + ")"
                        + "; type: GOOGLE"
                        + "; device: ".concat(Utility.getManufacturerAndModel(context)) + ")";
            } catch (Throwable ignored) {
            }

            // Every request made through this client passes through UserAgentInterceptor, which is
            // given the composed agent string and the package name.
            UserAgentInterceptor interceptor = new UserAgentInterceptor(userAgent, packageName);
            builder.addInterceptor(interceptor);

            OkHttpClient client = builder.build();

            Retrofit.Builder builder2 = new Retrofit.Builder();
            // The account server's address is a setting (string resource)
            builder2.baseUrl(context.getString(R.string.myps_api_base_url));
            // Request and response bodies are converted to and from JSON with a default Gson
            // instance.
            Gson gson = new Gson();
            GsonConverterFactory factory = GsonConverterFactory.create(gson);
            builder2.addConverterFactory(factory);
            builder2.client(client);
            apiService = builder2.build().create(ApiService.class);
        }
        return apiService;
    }

    /**
     * Stores the Google Play purchase record and, if it changed, requests a new activation.
     *
     * @param context  Application context
     * @param purchase GPlayPurchase object with all needed information to activate with MYPS
     */
    public static void updatePurchase(@NonNull Context context, @Nullable GPlayPurchase purchase) {
        MYPS myPS = new MYPS(context);
        SessionManager sessionManager = myPS.sessionManager;
        GPlayPurchase stored = sessionManager.getGPlayPurchase();
        // True only when the stored and the new purchase differ: one is present and the other
        // absent, or both are present and unequal by equals. Passing an equal purchase, or null
        // when none is stored, changes nothing and starts no request.
        if ((stored == null && purchase != null) || (stored != null && purchase == null)
                || (stored != null && purchase != null && !stored.equals(purchase))) {
            Objects.toString(purchase);
            if (purchase == null) {
                sessionManager.securePrefs.edit().remove("gplay_purchase").apply();
            } else {
                sessionManager.securePrefs.edit().putString("gplay_purchase",
                        sessionManager.gson.toJson(purchase)).apply();
            }
            // Re-activation runs asynchronously, with refresh allowed, Google Play tried first and
            // no listener. Its result therefore shows only in what activate saves to the session,
            // and activate stops early without a valid session.
            myPS.activate(true, false, true, null);
        }
    }

    /**
     * Requests activation of license on MYPS for managing device and updating settings. This
     * automatically stores the activation response and related info in Session
     *
     * @param allowRefresh   if request is not authorized to retry another request with refreshed
     *                       token
     * @param sync           if the request should be synchronously and more importantly if you are
     *                       on a background thread
     * @param tryGooglePlay  if activation should first try the stored Google Play purchase
     * @param generalListene optional callback to await request response. can be null, will get ignored
     * @return result, or null if async
     */
    public final Boolean activate(boolean allowRefresh, boolean sync, boolean tryGooglePlay,
                                  @Nullable GeneralListener generalListene) {
        // The session checks run first: failing hasValidSession(false) reports LoggedInException,
        // and failing hasValidSession(true) reports TokenRefreshException. Both return false, even
        // when the caller asked for async mode, where success returns null.
        if (!sessionManager.hasValidSession(false)) {
            if (generalListene != null) generalListene.onError(new LoggedInException());
            return false;
        } else if (!sessionManager.hasValidSession(true)) {
            if (generalListene != null) generalListene.onError(new TokenRefreshException());
            return false;
        }
        GeneralListener listener = generalListene;
        // One-element array, so the anonymous callbacks below can read a value that is only
        // assigned inside the try block.
        final String[] oldActivationKey = {null};
        try {
            // Only a stored free or Google edition may be replaced, and its id is remembered for
            // deactivation after the new activation is saved. Any other stored edition ends the
            // call with IllegalArgumentException and false. A NullPointerException here, as when
            // no activation is stored, is ignored, and the call goes on with no old id.
            CheckActivation oldActivation = sessionManager.getActivation();
            if (oldActivation.getEditionIsFree() || oldActivation.getEditionsIsGoogle()) {
                // Keep the not yet removed activation in memory to remove after new activation.
                oldActivationKey[0] = oldActivation.getActivationId();
            } else {
                if (generalListene != null) generalListene.onError(new IllegalArgumentException());
                return false;
            }
        } catch (NullPointerException ignored) {
        }

        Context context = this.context;
        String packageName = context.getPackageName();
        // Two package names are replaced by other product SKUs before being sent; every other
        // package goes as is. Only productSKU uses the mapped name, while the Google Play
        // request's packageName keeps the real one.
        if (packageName.equals("com.renneza.firewall.android"))
            packageName = "com.renneza.firewall";
        else if (packageName.equals("com.projectstar.ishredder.android.standard"))
            packageName = "com.renneza.ishredder.android";

        // Google Play activation is attempted only when requested and a purchase is stored.
        // Otherwise control falls through to the free activation below.
        if (tryGooglePlay) {
            GPlayPurchase purchase = sessionManager.getGPlayPurchase();
            if (purchase != null) {
                ApiService apiService = getApiService(context);
                String token = "Bearer ".concat(sessionManager.getAccessToken(false));
                String orderId = purchase.orderId;
                String productId = context.getPackageName();
                String purchaseToken = purchase.purchaseToken;
                String deviceName = Utility.getDeviceName(context);
                String hardwareInfo = Utility.getManufacturerAndModel(context);
                String fingerprint = Utility.deviceInfo();
                String finalPackageName = packageName;
                GPlayActivateRequest request = new GPlayActivateRequest();
                request.id = orderId;
                request.token = purchaseToken;
                // Fixed request fields, sent with the same values as in the free request below.
                request.ipAddress = "";
                request.deviceType = 4;
                request.deviceName = deviceName;
                request.hardwareinfo = hardwareInfo;
                request.fingerPrint = fingerprint;
                request.productSKU = finalPackageName;
                request.licenseType = 0;
                request.packageName = productId;
                Call<ActivateResponse> call = apiService.gPlayLicense(token, request);
                // Blocking branch: the return value carries the outcome, and after the session
                // checks the listener is never called.
                if (sync) {
                    try {
                        Response<ActivateResponse> response = call.execute();
                        if (response.isSuccessful()) {
                            ActivateResponse body = response.body();
                            if (body != null && body.success) {
                                // The new activation is built from result and licenseObject and
                                // saved before the old one is removed, so a failing deactivation
                                // cannot lose it. Missing result fields throw and are caught
                                // below, giving false.
                                CheckActivation activation = new CheckActivation(body.result.activationId,
                                        body.result.licenseId, body.result.licenseObject.shortKey, body.result.activationDate,
                                        body.result.licenseObject.expireDate, body.result.licenseObject.duration,
                                        body.result.licenseObject.productSKU, body.result.licenseObject.editionSKU,
                                        body.result.licenseObject.editionName, body.result.licenseObject.editionIsFree,
                                        body.result.licenseObject.editionsIsGoogle);
                                sessionManager.saveActivation(activation);
                                // The previous activation is removed only when its id differs from
                                // the new one, synchronously and with refresh allowed. Its result
                                // is ignored and true is returned either way. For example, old id
                                // "A" and new id "B" deactivates "A", while new id "A" keeps it.
                                if (oldActivationKey[0] != null && !oldActivationKey[0].equals(activation.getActivationId())) {
                                    deactivate(true, true, null, oldActivationKey[0]);
                                }

                                return true;
                            }
                        }
                        // Reached on HTTP errors and on a 2xx whose body is missing or has success
                        // false. In the 2xx case Retrofit gives no error body, so parseError
                        // returns a default Error.
                        GeneralResponse.Error error = parseError(response.errorBody());
                        // On 401 with allowRefresh, there is one blocking refresh and one retry
                        // with allowRefresh false, so a second 401 cannot refresh again. A failed
                        // refresh falls through to false. Without allowRefresh the token is only
                        // marked expired.
                        if (error.code == 401) {
                            if (allowRefresh) {
                                Boolean refreshed = refreshToken(true, null);
                                if (refreshed != null && refreshed)
                                    return activate(false, true, tryGooglePlay, listener);
                            } else sessionManager.markTokenExpired();
                        } else if (error.code == 404 || error.code == 2022
                                || error.code == 2024 || error.code == 2025) {
                            // These server codes drop the Google Play attempt and retry as a free
                            // activation (tryGooglePlay false), with refresh allowed again. Other
                            // codes return false.
                            return activate(true, true, false, listener);
                        }
                    } catch (Throwable t) {
                        // Network errors and exceptions from missing response fields end here and
                        // give false.
                        t.printStackTrace();
                    }
                    return false;
                } else {
                    // Async branch: returns null at once, and the outcome reaches the listener
                    // from Retrofit's callbacks.
                    call.enqueue(new Callback<ActivateResponse>() {

                        @Override
                        public void onFailure(Call<ActivateResponse> call, Throwable t) {
                            if (listener != null) listener.onError(t);
                        }

                        @Override
                        public void onResponse(Call<ActivateResponse> call, Response<ActivateResponse> response) {
                            Response<ActivateResponse> rp = response;
                            if (rp.isSuccessful()) {
                                ActivateResponse body = rp.body();
                                if (body != null && body.success) {
                                    CheckActivation activation = new CheckActivation(body.result.activationId,
                                            body.result.licenseId, body.result.licenseObject.shortKey, body.result.activationDate,
                                            body.result.licenseObject.expireDate, body.result.licenseObject.duration,
                                            body.result.licenseObject.productSKU, body.result.licenseObject.editionSKU,
                                            body.result.licenseObject.editionName, body.result.licenseObject.editionIsFree,
                                            body.result.licenseObject.editionsIsGoogle);
                                    sessionManager.saveActivation(activation);
                                    activation.toString();
                                    if (oldActivationKey[0] != null && !oldActivationKey[0].equals(activation.getActivationId())) {
                                        // The old id is deactivated asynchronously. Both outcomes
                                        // of that removal are passed on as success, because the
                                        // new activation is already saved.
                                        deactivate(true, false, new GeneralListener() {
                                            @Override
                                            public void onSuccess() {
                                                if (listener != null) listener.onSuccess();
                                            }

                                            @Override
                                            public void onError(Throwable throwable) {
                                                if (listener != null) listener.onSuccess();
                                            }
                                        }, oldActivationKey[0]);
                                        // Returning here keeps onSuccess from being called twice.
                                        return;
                                    }

                                    if (listener != null) listener.onSuccess();
                                    return;
                                }
                            }
                            GeneralResponse.Error error = parseError(rp.errorBody());
                            Objects.toString(error);
                            // A 401 refreshes asynchronously and retries with allowRefresh false.
                            // If the refresh fails with TokenRefreshException, the token is also
                            // marked expired before the error is forwarded.
                            if (error.code == 401) {
                                if (allowRefresh) {
                                    refreshToken(false, new GeneralListener() {
                                        @Override
                                        public void onSuccess() {
                                            activate(false, sync, tryGooglePlay, listener);
                                        }

                                        @Override
                                        public void onError(Throwable throwable) {
                                            if (throwable instanceof TokenRefreshException)
                                                sessionManager.markTokenExpired();
                                            if (listener != null) listener.onError(throwable);
                                        }
                                    });
                                } else {
                                    sessionManager.markTokenExpired();
                                    // Failures are routed through this callback's own onFailure,
                                    // so the listener has a single error path.
                                    onFailure(call, new TokenRefreshException());
                                }
                            } else if (error.code == 404 || error.code == 2022
                                    || error.code == 2024 || error.code == 2025) {
                                // Same fallback as in the blocking branch: retry as a free
                                // activation, asynchronously, with refresh allowed.
                                activate(true, false, false, listener);
                            } else {
                                // ServerErrorException carries the HTTP status, not the server's
                                // error code, so a 200 response whose body has success false is
                                // reported as ServerErrorException(200).
                                onFailure(call, new ServerErrorException(rp.code()));
                            }
                        }
                    });
                    return null;
                }
            }
        }

        // Free activation of the product on this device
        ApiService apiService = getApiService(context);
        // Free activation sends the same device fields plus isGoogle set, with no order id or
        // purchase token.
        String token = "Bearer ".concat(sessionManager.getAccessToken(false));
        String deviceName = Utility.getDeviceName(context);
        String hardwareInfo = Utility.getManufacturerAndModel(context);
        String fingerprint = Utility.deviceInfo();
        String finalPackageName1 = packageName;
        FreeActivateRequest request = new FreeActivateRequest();
        request.ipAddress = "";
        request.deviceType = 4;
        request.deviceName = deviceName;
        request.hardwareinfo = hardwareInfo;
        request.fingerPrint = fingerprint;
        request.productSKU = finalPackageName1;
        request.licenseType = 0;
        request.isGoogle = true;
        Call<ActivateResponse> call = apiService.freeLicense(token, request);
        if (sync) {
            try {
                Response<ActivateResponse> response = call.execute();
                ActivateResponse body;
                // The assignment inside the condition means that, once inside, body is non-null
                // and reports success.
                if (response.isSuccessful() && (body = response.body()) != null && body.success) {
                    // A result is kept only when its license is active and its productSKU is in
                    // packageNames. For example, with packageNames {"a.b"}, a result for "c.d"
                    // returns false with nothing saved and the old activation left in place.
                    if (body.result.licenseObject.isActive
                            && Arrays.asList(packageNames).contains(body.result.licenseObject.productSKU)) {
                        CheckActivation activation = new CheckActivation(body.result.activationId,
                                body.result.licenseId, body.result.licenseObject.shortKey, body.result.activationDate,
                                body.result.licenseObject.expireDate, body.result.licenseObject.duration,
                                body.result.licenseObject.productSKU, body.result.licenseObject.editionSKU,
                                body.result.licenseObject.editionName, body.result.licenseObject.editionIsFree,
                                body.result.licenseObject.editionsIsGoogle);
                        sessionManager.saveActivation(activation);
                        if (oldActivationKey[0] != null && !oldActivationKey[0].equals(activation.getActivationId())) {
                            deactivate(true, true, null, oldActivationKey[0]);
                        }
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    // Unlike the Google Play branch, there is no fallback for 404 or the 202x
                    // codes. Only a 401 leads to a refresh and a retry, with tryGooglePlay false.
                    GeneralResponse.Error error = parseError(response.errorBody());
                    if (error.code == 401) {
                        if (allowRefresh) {
                            Boolean refreshed = refreshToken(true, null);
                            if (refreshed != null && refreshed)
                                return activate(false, sync, false, listener);
                        } else sessionManager.markTokenExpired();
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return false;
        } else {
            call.enqueue(new Callback<ActivateResponse>() {

                @Override
                public void onFailure(Call<ActivateResponse> call, Throwable t) {
                    if (listener != null) listener.onError(t);
                }

                @Override
                public void onResponse(Call<ActivateResponse> call, Response<ActivateResponse> response) {
                    Response<ActivateResponse> rp = response;
                    if (rp.isSuccessful()) {
                        ActivateResponse body = rp.body();
                        if (body != null && body.success) {
                            // An inactive license or a productSKU outside packageNames skips
                            // saving and falls through to the error handling below. There,
                            // parseError sees no error body and returns a default Error.
                            if (body.result.licenseObject.isActive
                                    && Arrays.asList(packageNames).contains(body.result.licenseObject.productSKU)) {
                                CheckActivation activation = new CheckActivation(body.result.activationId,
                                        body.result.licenseId, body.result.licenseObject.shortKey, body.result.activationDate,
                                        body.result.licenseObject.expireDate, body.result.licenseObject.duration,
                                        body.result.licenseObject.productSKU, body.result.licenseObject.editionSKU,
                                        body.result.licenseObject.editionName, body.result.licenseObject.editionIsFree,
                                        body.result.licenseObject.editionsIsGoogle);
                                sessionManager.saveActivation(activation);
                                // As in the Google Play branch, the old id is removed after
                                // saving, and both outcomes of that removal are reported as
                                // success.
                                if (oldActivationKey[0] != null && !oldActivationKey[0].equals(activation.getActivationId())) {
                                    deactivate(true, false, new GeneralListener() {
                                        @Override
                                        public void onSuccess() {
                                            if (listener != null) listener.onSuccess();
                                        }

                                        @Override
                                        public void onError(Throwable throwable) {
                                            if (listener != null) listener.onSuccess();
                                        }
                                    }, oldActivationKey[0]);
                                    return;
                                }

                                if (listener != null) listener.onSuccess();
                                return;
                            }
                        }
                    }
                    // Only 401 gets special handling; any other failure reaches the listener as
                    // ServerErrorException with the HTTP status.
                    GeneralResponse.Error error = parseError(rp.errorBody());
                    if (error.code == 401) {
                        if (allowRefresh) {
                            refreshToken(false, new GeneralListener() {
                                @Override
                                public void onSuccess() {
                                    activate(false, sync, false, listener);
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    if (throwable instanceof TokenRefreshException)
                                        sessionManager.markTokenExpired();
                                    if (listener != null) listener.onError(throwable);
                                }
                            });
                        } else {
                            sessionManager.markTokenExpired();
                            onFailure(call, new TokenRefreshException());
                        }
                    } else {
                        onFailure(call, new ServerErrorException(rp.code()));
                    }
                }
            });
            return null;
        }
    }

    /**
     * Requests a password reset. This automatically send an email with a verification code
     * to the specified email address
     *
     * @param userNameOrEmail Email address that is used for login
     * @param listener        callback to await request response
     */
    @CheckResult
    public final void requestPasswordReset(@NonNull String userNameOrEmail, @NonNull GeneralListener listener) {
        // No session is needed. Transport errors reach the listener as they are, while an HTTP
        // error or a body with success false becomes a generic Exception without the server's
        // details.
        ApiService api = getApiService(context);

        api.sendPasswordResetCode(userNameOrEmail)
                .enqueue(new Callback<GeneralResponse>() {
                    @Override
                    public void onFailure(Call<GeneralResponse> call, Throwable t) {
                        listener.onError(t);
                    }

                    @Override
                    public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                        if (response.isSuccessful()) {
                            GeneralResponse rp = response.body();
                            if (rp != null && rp.success) {
                                listener.onSuccess();
                                return;
                            }
                        }

                        onFailure(call, new Exception("Error on password reset request"));
                    }
                });
    }

    /**
     * Deletes the logged in account, confirmed by its password. On success the session and the
     * stored email address are cleared.
     *
     * @param password password sent with the request
     * @param listener callback to await request response
     */
    @CheckResult
    public final void deleteAccount(@NonNull String password, @NonNull GeneralListener listener) {
        // Only the full session check is made, and its failure is reported as
        // ServerErrorException(401) instead of the session exceptions other methods use.
        if (!sessionManager.hasValidSession(true)) {
            listener.onError(new ServerErrorException(401));
            return;
        }

        SessionManager sessionManager = this.sessionManager;
        ApiService api = getApiService(context);
        String token = "Bearer ".concat(sessionManager.getAccessToken(false));

        api.deleteAccount(token, password)
                .enqueue(new Callback<GeneralResponse>() {
                    @Override
                    public void onFailure(Call<GeneralResponse> call, Throwable t) {
                        listener.onError(t);
                    }

                    @Override
                    public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                        if (response.isSuccessful()) {
                            GeneralResponse rp = response.body();
                            if (rp != null && rp.success) {
                                // On success the session is cleared and the stored email removed
                                // before the listener is told, so the listener already sees a
                                // logged-out state.
                                sessionManager.clearSession();
                                sessionManager.securePrefs.edit().remove("user_email").apply();

                                listener.onSuccess();
                                return;
                            }
                        }

                        // Details containing "Invalid credentials" (case-sensitive) become
                        // InvalidCredentialsException; everything else becomes
                        // ServerErrorException with the HTTP status.
                        if (parseError(response.errorBody()).getDetails().contains("Invalid credentials")) {
                            onFailure(call, new InvalidCredentialsException("Your 'Existing Password' did not match the one on record"));
                        } else {
                            onFailure(call, new ServerErrorException(response.code()));
                        }
                    }
                });
    }

    /**
     * Requests the user information's from MYPS. This automatically stores user information in
     * session and clears the stored activation if the user has changed
     *
     * @param allowRefresh if request is not authorized to retry another request with refreshed
     *                     token
     * @param listener     callback to await request response
     */
    @CheckResult
    public final void getUserDetails(boolean allowRefresh, @NonNull UserDetailsListener listener) {
        SessionManager sessionManager = this.sessionManager;
        if (!sessionManager.hasValidSession(false)) {
            listener.onError(new LoggedInException());
            return;
        } else if (!sessionManager.hasValidSession(true)) {
            listener.onError(new TokenRefreshException());
            return;
        }

        ApiService apiService = getApiService(context);
        String token = "Bearer ".concat(sessionManager.getAccessToken(false));
        // The stored user is captured before the request. If reading it throws, oldUser stays null
        // and the user-change check below is skipped.
        final User[] oldUser = new User[1];
        try {
            oldUser[0] = sessionManager.getUser();
        } catch (Exception ignored) {
        }

        apiService.getCurrentLoginInformations(token)
                .enqueue(new Callback<UserDetailsResponse>() {
                    @Override
                    public void onFailure(Call<UserDetailsResponse> call, Throwable t) {
                        listener.onError(t);
                    }

                    @Override
                    public void onResponse(Call<UserDetailsResponse> call, Response<UserDetailsResponse> response) {
                        final SessionManager sessionManager = MYPS.this.sessionManager;

                        if (response.isSuccessful()) {
                            UserDetailsResponse rp = response.body();
                            if (rp != null && rp.success) {
                                User user = rp.result.getUser();
                                if (user != null) {
                                    // A user id different from the stored one clears the stored
                                    // activation before the new details are saved, so an
                                    // activation of the previous account is not kept.
                                    if (oldUser[0] != null && oldUser[0].getId() != user.getId())
                                        sessionManager.clearActivation();

                                    sessionManager.securePrefs.edit().putString("user_email",
                                            user.getEmailAddress().toLowerCase()).apply();
                                    sessionManager.securePrefs.edit().putString("user_details",
                                            sessionManager.gson.toJson(user)).apply();

                                    listener.onUserDetails(user);
                                } else if (allowRefresh) {
                                    refreshToken(false, new GeneralListener() {
                                        @Override
                                        public void onSuccess() {
                                            getUserDetails(false, listener);
                                        }

                                        @Override
                                        public void onError(Throwable throwable) {
                                            if (throwable instanceof TokenRefreshException)
                                                MYPS.this.sessionManager.markTokenExpired();
                                            listener.onError(throwable);
                                        }
                                    });
                                } else {
                                    sessionManager.markTokenExpired();
                                    onFailure(call, new TokenRefreshException());
                                }
                                return;
                            }
                        }
                        // This path has no 401 handling. Error code 4000 clears the whole session
                        // and reports InActiveAccountException, and every other failure becomes a
                        // generic Exception.
                        GeneralResponse.Error error = parseError(response.errorBody());
                        if (error.code == 4000) {
                            sessionManager.clearSession();
                            onFailure(call, new InActiveAccountException());
                        } else {
                            onFailure(call, new Exception("Error while retrieving user details"));
                        }
                    }
                });
    }

    /**
     * Requests all active/inactive licenses from MYPS.
     *
     * @param allowRefresh if request is not authorized to retry another request with refreshed
     *                     token
     * @param listener     callback to await request response
     */
    @CheckResult
    public final void getUserLicenses(boolean allowRefresh, @NonNull UserLicensesListener listener) {
        SessionManager sessionManager = this.sessionManager;
        if (!sessionManager.hasValidSession(false)) {
            listener.onError(new LoggedInException());
            return;
        } else if (!sessionManager.hasValidSession(true)) {
            listener.onError(new TokenRefreshException());
            return;
        }

        ApiService apiService = getApiService(context);
        String token = "Bearer ".concat(sessionManager.getAccessToken(false));

        apiService.getAllCurrentUserLicenses(token)
                .enqueue(new Callback<UserLicensesResponse>() {
                    @Override
                    public void onFailure(Call<UserLicensesResponse> call, Throwable t) {
                        listener.onError(t);
                    }

                    @Override
                    public void onResponse(Call<UserLicensesResponse> call, Response<UserLicensesResponse> response) {
                        if (response.isSuccessful()) {
                            UserLicensesResponse rp = response.body();
                            if (rp != null && rp.success) {
                                // The list from the response is handed on directly, active and
                                // inactive licenses alike.
                                listener.onLicensesLoaded(rp.result.getItems());
                                return;
                            }
                        }

                        GeneralResponse.Error error = parseError(response.errorBody());
                        // On 401 there is one async refresh and a retry with allowRefresh false. A
                        // TokenRefreshException from the refresh marks the token expired.
                        if (error.code == 401) {
                            if (allowRefresh) {
                                refreshToken(false, new GeneralListener() {
                                    @Override
                                    public void onSuccess() {
                                        getUserLicenses(false, listener);
                                    }

                                    @Override
                                    public void onError(Throwable throwable) {
                                        if (throwable instanceof TokenRefreshException)
                                            MYPS.this.sessionManager.markTokenExpired();
                                        listener.onError(throwable);
                                    }
                                });
                            } else {
                                MYPS.this.sessionManager.markTokenExpired();
                                onFailure(call, new TokenRefreshException());
                            }
                        } else {
                            onFailure(call, new ServerErrorException(response.code()));
                        }
                    }
                });
    }

    /**
     * Requests all licenses from MYPS and groups the active ones by product, sorted by product
     * name.
     *
     * @param listener callback to await request response
     */
    @CheckResult
    public final void getGroupedLicenses(@NonNull UserLicensesGroupListener listener) {
        // Loads with refresh allowed. Success is reported only through onGroupsLoaded, and any
        // error only through onFinished.
        getUserLicenses(true, new UserLicensesListener() {

            @Override
            public void onLicensesLoaded(ArrayList<License> licenses) {
                HashMap<String, ArrayList<License>> map = new HashMap<>();

                // Only active licenses are grouped, keyed by product id. Each group keeps arrival
                // order, so its first entry is the first active license seen for that product.
                for (License license : licenses) {
                    if (license.isActive()) {
                        if (map.containsKey(license.getProduct().getId())) {
                            Objects.requireNonNull(map.get(license.getProduct().getId())).add(license);
                        } else {
                            // Double-brace initialization: an anonymous ArrayList subclass that
                            // starts out holding this license.
                            ArrayList<License> list = new ArrayList<License>() {{
                                add(license);
                            }};
                            map.put(license.getProduct().getId(), list);
                        }
                    }
                }

                try {
                    List<ArrayList<License>> list = new ArrayList<>(map.values());
                    // Groups are ordered by their first license's product title, ignoring case, so
                    // titles "beta", "Alpha", "gamma" sort as Alpha, beta, gamma.
                    Collections.sort(list, new Comparator<ArrayList<License>>() {
                        @Override
                        public int compare(ArrayList<License> p1, ArrayList<License> p2) {
                            return p1.get(0).getProduct().getTitle().compareToIgnoreCase(p2.get(0).getProduct().getTitle());
                        }
                    });
                    listener.onGroupsLoaded(list);
                } catch (Exception ignored) {
                    // If sorting throws, for example on a null title, the groups are delivered
                    // unsorted in HashMap order.
                    listener.onGroupsLoaded(map.values());
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // The throwable is dropped; the listener only learns that loading ended.
                listener.onFinished();
            }
        });
    }

    /**
     * Requests a login with provided credentials. This automatically store the login and user
     * information in session.
     *
     * @param emailOrUserName email address or username that is used for login
     * @param password        password
     * @param twoFACode       optional 2FA code if requiresTwoFactorVerification in 'onStatusCode'.
     * @param listener        callback to await request response
     */
    @CheckResult
    public final void login(@NonNull String emailOrUserName, @NonNull String password, @Nullable String twoFACode,
                            @NonNull LoginListener listener) {
        final SessionManager sessionManager = this.sessionManager;
        // The device token saved by an earlier login is sent as loginOriginToken. Before any login
        // the default is an empty string.
        String token = sessionManager.securePrefs.getString("device_token", "");
        LoginRequest request = new LoginRequest();
        request.userNameOrEmailAddress = emailOrUserName;
        request.password = password;
        request.rememberClient = false;
        request.loginOriginToken = token;
        request.twoFactorVerificationCode = twoFACode;
        request.twoFactorRememberClientToken = null;
        // authenticate is called with an empty header map.
        getApiService(context).authenticate(new HashMap<>(), request)
                .enqueue(new Callback<LoginResponse>() {
                    @Override
                    public void onFailure(Call<LoginResponse> call, Throwable t) {
                        listener.onError(t);
                    }

                    @Override
                    public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                        if (response.isSuccessful()) {
                            LoginResponse resourceResponse = response.body();
                            if (resourceResponse != null && resourceResponse.success) {
                                // When 2FA is required, nothing is saved and only the user id
                                // reaches onStatusCode. sendTwoFactorCode takes that id, and a
                                // later login passes the code in twoFACode.
                                if (resourceResponse.result.requiresTwoFactorVerification) {
                                    listener.onStatusCode(resourceResponse.result.userId);
                                } else {
                                    // Tokens are saved first because getUserDetails below checks
                                    // the session and sends the access token. A returned device
                                    // token replaces the stored one; null keeps the old one.
                                    sessionManager.saveLoginResponse(resourceResponse);

                                    String deviceToken = resourceResponse.result.loginOriginToken;
                                    if (deviceToken != null)
                                        sessionManager.securePrefs.edit().putString(
                                                "device_token", deviceToken).apply();

                                    // Passing the LoginListener here requires it to be a
                                    // UserDetailsListener. Login therefore finishes through
                                    // onUserDetails or getUserDetails' errors, with refresh
                                    // disabled.
                                    getUserDetails(false, listener);
                                }
                                return;
                            }
                        }
                        GeneralResponse.Error error = parseError(response.errorBody());
                        error.toString();

                        // 401 details are matched lowercased, in this order: locked out, not
                        // active, email not confirmed. Any other 401 becomes NoAccountException.
                        if (error.code == 401) {
                            if (error.getDetails().toLowerCase().contains("user account has been locked out")) {
                                onFailure(call, new LockedAccountException("User is locked for 5 min."));
                            } else if (error.getDetails().toLowerCase().contains("not active and can not log in")) {
                                onFailure(call, new InActiveAccountException());
                            } else if (error.getDetails().toLowerCase().contains("email address is not confirmed")) {
                                onFailure(call, new NoConfirmAccountException("Your email address is not confirmed. You can not login."));
                            } else {
                                onFailure(call, new NoAccountException("User has no account."));
                            }
                        } else if (error.code == 1008) {
                            // Server code 1008 maps to Invalid2FAException; other failures carry
                            // the HTTP status.
                            onFailure(call, new Invalid2FAException());
                        } else {
                            onFailure(call, new ServerErrorException(response.code()));
                        }
                    }
                });
    }

    /**
     * Requests a token refresh for this logged in account. This automatically store the new login
     * information in session if login is valid for refresh
     *
     * @param sync     if the request should be synchronously and more importantly if you are
     *                 on a background thread
     * @param listener optional callback to await request response. can be null, will get ignored
     *                 if flag 'sync' is true
     * @return result, or null if async
     */
    @CheckResult
    public final Boolean refreshToken(boolean sync, @Nullable GeneralListener listener) {
        final SessionManager sessionManager = this.sessionManager;
        // An empty refresh token fails at once, and the listener hears about it in both modes.
        String oldRefreshToken = sessionManager.getRefreshToken();
        if (oldRefreshToken.isEmpty()) {
            if (listener != null) listener.onError(new TokenRefreshException());
            return false;
        }

        ApiService apiService = getApiService(context);
        LoginRefreshRequest request = new LoginRefreshRequest();
        request.refreshToken = oldRefreshToken;
        Call<LoginResponse> call = apiService.refreshToken(request);
        // Blocking mode saves a successful body and returns true. Every other outcome, including
        // exceptions, returns false without calling the listener.
        if (sync) {
            try {
                Response<LoginResponse> resourceResponse = call.execute();
                if (resourceResponse.isSuccessful()) {
                    LoginResponse loginResponse = resourceResponse.body();
                    if (loginResponse != null && loginResponse.success) {
                        sessionManager.saveLoginResponse(loginResponse);

                        return true;
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return false;
        } else {
            call.enqueue(new Callback<LoginResponse>() {

                @Override
                public void onFailure(Call<LoginResponse> call, Throwable t) {
                    if (listener != null) listener.onError(t);
                }

                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                    if (response.isSuccessful()) {
                        LoginResponse resourceResponse = response.body();
                        if (resourceResponse != null && resourceResponse.success) {
                            sessionManager.saveLoginResponse(resourceResponse);

                            if (listener != null) listener.onSuccess();
                            return;
                        }
                    }

                    GeneralResponse.Error error = parseError(response.errorBody());
                    // A 401 during refresh becomes TokenRefreshException, which this method's
                    // callers test for to mark the token expired. Other failures carry the HTTP
                    // status.
                    if (error.code == 401) {
                        onFailure(call, new TokenRefreshException());
                    } else {
                        onFailure(call, new ServerErrorException(response.code()));
                    }
                }
            });
            return null;
        }
    }

    /**
     * Removes the current activation, requests logout asynchronously and clears the
     * SessionManager.
     *
     * @param listener callback to await request response
     */
    @CheckResult
    public final void logout(@NonNull GeneralListener listener) {
        final SessionManager sessionManager = this.sessionManager;
        // Wraps the caller's listener: deactivation success and failure both continue the logout,
        // so an error while removing the activation never stops it.
        GeneralListener l = new GeneralListener() {

            @Override
            public void onSuccess() {
                finishLogout();
            }

            @Override
            public void onError(Throwable throwable) {
                finishLogout();
            }

            private void finishLogout() {
                // With no access token there is nothing to send, so the session is cleared locally
                // and success is reported.
                String token = sessionManager.getAccessToken(true);
                if (token.isEmpty()) {
                    sessionManager.clearSession();
                    listener.onSuccess();
                } else {
                    getApiService(context).logout("Bearer ".concat(token)).enqueue(new Callback<GeneralResponse>() {
                        @Override
                        public void onFailure(Call<GeneralResponse> call, Throwable t) {
                            // The session is cleared even when the logout request cannot be sent,
                            // and the error still reaches the listener.
                            sessionManager.clearSession();

                            listener.onError(t);
                        }

                        @Override
                        public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                            // Any HTTP response, including error statuses, counts as logged out.
                            sessionManager.clearSession();

                            listener.onSuccess();
                        }
                    });
                }
            }
        };

        try {
            // Every exit of deactivate here calls back into l, including a null id, failed session
            // checks, refresh failures and server errors, so finishLogout runs in each of those
            // cases.
            deactivate(true, false, l, sessionManager.getActivation().getActivationId());
        } catch (NullPointerException ignored) {
            // No stored activation: finish the logout directly
            l.onSuccess();
        }
    }

    /**
     * Requests a registration with specified values. On success only the email address is stored
     * in Session.
     *
     * @param name           firstname
     * @param surName        lastname. This also accepts an empty string
     * @param email          email address that get used as username and password confirmation email
     * @param password       password that this user uses for future logins
     * @param acceptMarketNL accepts the marketing newsletter
     * @param listener       callback to await request response
     */
    @CheckResult
    public final void registerAccount(@NonNull String name, @NonNull String surName, @NonNull String email,
                                      @NonNull String password, boolean acceptMarketNL,
                                      @NonNull RegistrationListener listener) {
        ApiService api = getApiService(context);

        RegisterRequest request = new RegisterRequest();
        // No captcha answer is sent, and the email doubles as the user name.
        request.captchaResponse = "";
        request.name = name;
        request.surName = surName;
        request.userName = email;
        request.emailAddress = email;
        request.password = password;
        request.acceptsMarketing = acceptMarketNL;
        api.register(request).enqueue(new Callback<RegisterResponse>() {
            @Override
            public void onFailure(Call<RegisterResponse> call, Throwable t) {
                listener.onError(t);
            }

            @Override
            public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
                if (response.isSuccessful()) {
                    RegisterResponse resourceResponse = response.body();
                    if (resourceResponse != null && resourceResponse.success) {
                        // Only the email is kept, as typed, through a new SessionManager on this
                        // context; no login state is created.
                        SessionManager sessionManager = new SessionManager(MYPS.this.context);
                        sessionManager.securePrefs.edit().putString("user_email", email).apply();
                        listener.onRegistered(resourceResponse.result.canLogin);
                        return; // Success
                    }
                }

                GeneralResponse.Error error = parseError(response.errorBody());
                // Code 5007 means the account is taken, and details containing a fixed
                // shop-account hint get their own exception. Every other failure carries the HTTP
                // status.
                if (error.code == 5007) {
                    onFailure(call, new TakenAccountException("User is already taken."));
                } else if (error.getDetails().contains("consider using the 'Register with Examplesoft Shop Account'")) {
                    onFailure(call, new ShopifyAccountException("Please consider using the 'Register with Examplesoft Shop Account' option to create an account."));
                } else {
                    onFailure(call, new ServerErrorException(response.code()));
                }
            }
        });
    }

    /**
     * Requests de-activation of license on MYPS. If the removed activation is the stored one, it
     * is cleared from Session.
     *
     * @param allowRefresh if request is not authorized to retry another request with refreshed
     *                     token
     * @param sync         if the request should be synchronously and more importantly if you are
     *                     on a background thread
     * @param listener     optional callback to await request response. can be null
     * @param activationId activation id that get requested for removal on server
     * @return result, or null if async
     */
    @CheckResult
    public final Boolean deactivate(boolean allowRefresh, boolean sync, @Nullable GeneralListener listener,
                                    @Nullable String activationId) {
        // A null id counts as nothing to remove: onSuccess is called, yet the return value is
        // false.
        if (activationId == null) {
            if (listener != null) listener.onSuccess();
            return false;
        }
        SessionManager sessionManager = this.sessionManager;
        if (!sessionManager.hasValidSession(false)) {
            if (listener != null) listener.onError(new LoggedInException());
            return false;
        } else if (!sessionManager.hasValidSession(true)) {
            if (listener != null) listener.onError(new TokenRefreshException());
            return false;
        }

        Context context = this.context;
        ApiService apiService = getApiService(context);
        String token = "Bearer ".concat(sessionManager.getAccessToken(false));

        Call<GeneralResponse> call = apiService.deleteActivation(token, activationId);
        if (sync) {
            try {
                Response<GeneralResponse> response = call.execute();
                if (response.isSuccessful()) {
                    GeneralResponse body = response.body();
                    if (body != null && body.success) {
                        try {
                            // The stored activation is cleared only when it is the one removed.
                            // Removing an old id after activate saved a new one therefore leaves
                            // the new one stored. A NullPointerException, as when nothing is
                            // stored, is ignored.
                            if (sessionManager.getActivation().getActivationId().equals(activationId)) {
                                sessionManager.clearActivation();
                            }
                        } catch (NullPointerException ignored) {
                        }
                        return true;
                    }
                }
                GeneralResponse.Error error = parseError(response.errorBody());
                if (error.code == 401) {
                    if (allowRefresh) {
                        // Blocking refresh through a fresh MYPS on the same context, then one
                        // retry with allowRefresh false. A failed refresh falls through to false.
                        Boolean refreshed = new MYPS(context).refreshToken(true, null);
                        if (refreshed != null && refreshed)
                            return deactivate(false, sync, listener, activationId);
                    } else sessionManager.markTokenExpired();
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return false;
        } else {
            call.enqueue(new Callback<GeneralResponse>() {

                @Override
                public void onFailure(Call<GeneralResponse> call, Throwable t) {
                    if (listener != null) listener.onError(t);
                }

                @Override
                public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                    SessionManager sessionManager = MYPS.this.sessionManager;
                    if (response.isSuccessful()) {
                        GeneralResponse rp = response.body();
                        if (rp != null && rp.success) {
                            try {
                                if (sessionManager.getActivation().getActivationId().equals(activationId)) {
                                    sessionManager.clearActivation();
                                }
                            } catch (NullPointerException ignored) {
                            }
                            if (listener != null) listener.onSuccess();
                            return;
                        }
                    }

                    GeneralResponse.Error error = parseError(response.errorBody());
                    // Async 401 handling matches activate: one refresh, then a retry without
                    // refresh; other failures carry the HTTP status.
                    if (error.code == 401) {
                        if (allowRefresh) {
                            refreshToken(false, new GeneralListener() {
                                @Override
                                public void onSuccess() {
                                    deactivate(false, sync, listener, activationId);
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    if (throwable instanceof TokenRefreshException)
                                        sessionManager.markTokenExpired();
                                    if (listener != null) listener.onError(throwable);
                                }
                            });
                        } else {
                            sessionManager.markTokenExpired();
                            onFailure(call, new TokenRefreshException());
                        }
                    } else {
                        onFailure(call, new ServerErrorException(response.code()));
                    }
                }
            });
            return null;
        }
    }

    @CheckResult
    public final void sendConfirmationEmail(@NonNull String emailAddress,
                                            @NonNull GeneralListener listener) {
        // Needs no session. Transport errors reach the listener as they are; any other failure
        // becomes a generic Exception.
        getApiService(context).sendEmailConfirmationCode(emailAddress)
                .enqueue(new Callback<GeneralResponse>() {
                    @Override
                    public void onFailure(Call<GeneralResponse> call, Throwable t) {
                        listener.onError(t);
                    }

                    @Override
                    public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                        if (response.isSuccessful()) {
                            GeneralResponse rp = response.body();
                            if (rp != null && rp.success) {
                                listener.onSuccess();
                                return;
                            }
                        }
                        onFailure(call, new Exception("Error on sending email"));
                    }
                });
    }

    @CheckResult
    public final void sendTwoFactorCode(int userId, @NonNull GeneralListener listener) {
        ApiService api = getApiService(context);

        Send2FACodeRequest request = new Send2FACodeRequest();
        // The user id is the one login passes to onStatusCode, and the code is always requested by
        // email.
        request.userId = userId;
        request.provider = "Email";
        api.sendTwoFactorAuthCode(request)
                .enqueue(new Callback<GeneralResponse>() {
                    @Override
                    public void onFailure(Call<GeneralResponse> call, Throwable t) {
                        listener.onError(t);
                    }

                    @Override
                    public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                        if (response.isSuccessful()) {
                            GeneralResponse rp = response.body();
                            if (rp != null && rp.success) {
                                listener.onSuccess();
                                return;
                            }
                        }

                        onFailure(call, new Exception("Error on sending email"));
                    }
                });
    }

    /**
     * Requests if online-activation for application with specific package is currently valid and
     * active. This automatically stores the activation response and related info in Session.
     *
     * @param context       Application context
     * @param allowRefresh  if request is not authorized to retry another request with refreshed
     *                      token
     * @param sync          if the request should be synchronously and more importantly if you are
     *                      on a background thread
     * @param limitRequests if we should limit resource heavy requests
     * @param listener      optional callback to await request response
     * @return result, or null if async
     */
    @CheckResult
    public static Boolean checkActivation(@NonNull Context context, boolean allowRefresh, boolean sync, boolean limitRequests,
                                          @Nullable ActivationListener listener) {
        // Static method, so each call builds its own SessionManager on the given context.
        SessionManager sessionManager = new SessionManager(context);
        // With nothing stored under user_activation, no request is made: the listener gets
        // onInactive and the result is false.
        if (sessionManager.securePrefs.getString("user_activation", "").isEmpty()) {
            if (listener != null) listener.onInactive();
            return false;
        } else if (!sessionManager.hasValidSession(true)) {
            // A failed session check also reports onInactive rather than an error.
            if (listener != null) {
                new TokenRefreshException();
                listener.onInactive();
            }
            return false;
        } else {
            try {
                CheckActivation activation = sessionManager.getActivation();
                ApiService apiService = getApiService(context);
                String token = "Bearer ".concat(sessionManager.getAccessToken(false));

                Call<ActivationResponse> call = apiService.getActivation(token, activation.getActivationId());
                if (sync) {
                    try {
                        Response<ActivationResponse> resourceResponse = call.execute();
                        ActivationResponse rp;
                        if (resourceResponse.isSuccessful() && (rp = resourceResponse.body()) != null && rp.success) {
                            // The activation counts only when the server's license is active and
                            // its fingerprint equals this device's Utility.deviceInfo(). Otherwise
                            // the stored activation is cleared and false is returned.
                            if (rp.result.license.isActive() && rp.result.fingerPrint != null
                                    && rp.result.fingerPrint.equals(Utility.deviceInfo())) {
                                // A failure while saving the refreshed activation is only logged,
                                // and true is still returned because the server confirmed it.
                                try {
                                    CheckActivation newActivation = new CheckActivation(rp.result.id, rp.result.license.getLicenseId(), rp.result.license.getShortKey(), rp.result.activationDate,
                                            rp.result.license.getExpireDate(), rp.result.license.getDuration(), rp.result.license.getProductSKU(),
                                            rp.result.license.getEditionSKU(), rp.result.license.getEditionName(), rp.result.license.isEditionFree(), rp.result.license.isEditionGoogle());
                                    sessionManager.saveActivation(newActivation);
                                } catch (Throwable t) {
                                    t.printStackTrace();
                                }

                                return true;
                            }
                            sessionManager.clearActivation();
                        } else {
                            GeneralResponse.Error error = parseError(resourceResponse.errorBody());
                            // Code 0 clears the activation only when the message mentions the
                            // missing LicenseActivation entity, compared ignoring case; other
                            // code-0 errors leave it. Codes 404 and 2005 clear it, 2004 also marks
                            // the token expired, and any other code leaves everything as is and
                            // returns false.
                            if (error.code == 0) {
                                if (error.getMessage().toLowerCase().contains("no entity LicenseActivation with id".toLowerCase()))
                                    sessionManager.clearActivation();
                            } else if (error.code == 401) {
                                if (allowRefresh) {
                                    // The retry passes limitRequests false; the blocking branch
                                    // never checks the limit anyway.
                                    Boolean refreshed = new MYPS(context).refreshToken(true, null);
                                    if (refreshed != null && refreshed)
                                        return checkActivation(context, false, sync, false, listener);
                                } else {
                                    sessionManager.markTokenExpired();
                                }
                            } else if (error.code == 404) {
                                sessionManager.clearActivation();
                            } else if (error.code == 2004) {
                                sessionManager.markTokenExpired();
                                sessionManager.clearActivation();
                            } else if (error.code == 2005) {
                                sessionManager.clearActivation();
                            }
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    return false;
                } else {
                    // Previous request times, newest first, since each response inserts its time
                    // at index 0.
                    ArrayList<Long> list = sessionManager.getActivatedRequestTimes();

                    // Limiting requests to 2 per 4 hours
                    if (limitRequests) {
                        // Only the five newest times are scanned, and the loop stops once two fall
                        // within the last four hours. For example, times 1 h and 3 h ago give 2,
                        // so the listener gets onInactive and false is returned without a request;
                        // 1 h and 5 h ago give 1, and the request goes ahead.
                        int amount = 0;
                        for (int i = 0; i < Math.min(list.size(), 5); i++) {
                            if ((System.currentTimeMillis() - list.get(i)) <= 14400000) { //4 * 60 * 60 * 1000 -> 4 Hours
                                amount++;
                            }
                            if (amount >= 2) {
                                if (listener != null) listener.onInactive();
                                return false;
                            }
                        }
                    }

                    call.enqueue(new Callback<ActivationResponse>() {

                        @Override
                        public void onFailure(Call<ActivationResponse> call, Throwable t) {
                            // Every failure routed here, including the onFailure calls below,
                            // reaches the listener as onInactive, and the throwable is dropped.
                            if (listener != null) listener.onInactive();
                        }

                        @Override
                        public void onResponse(Call<ActivationResponse> call, Response<ActivationResponse> response) {
                            Response<ActivationResponse> resourceResponse = response;
                            // A time is recorded only when a response arrives, so transport
                            // failures do not count toward the limit. The list is capped at ten
                            // entries and written to plainPrefs joined with the separator.
                            Long time = System.currentTimeMillis();
                            list.add(0, time);
                            if (list.size() > 10)
                                list.remove(list.size() - 1);
                            sessionManager.plainPrefs.edit().putString("last_time_is_activated_request",
                                    TextUtils.join("‚‗‚", list)).apply();
                            if (resourceResponse.isSuccessful()) {
                                ActivationResponse rp = resourceResponse.body();
                                if (rp != null && rp.success) {
                                    if (rp.result.license.isActive() && rp.result.fingerPrint != null
                                            && rp.result.fingerPrint.equals(Utility.deviceInfo())) {
                                        try {
                                            CheckActivation newActivation = new CheckActivation(rp.result.id, rp.result.license.getLicenseId(), rp.result.license.getShortKey(), rp.result.activationDate,
                                                    rp.result.license.getExpireDate(), rp.result.license.getDuration(), rp.result.license.getProductSKU(),
                                                    rp.result.license.getEditionSKU(), rp.result.license.getEditionName(), rp.result.license.isEditionFree(), rp.result.license.isEditionGoogle());
                                            sessionManager.saveActivation(newActivation);
                                        } catch (Throwable t) {
                                            t.printStackTrace();
                                        }

                                        if (listener != null) listener.onSuccess();
                                        return;
                                    }
                                    // A successful answer with an inactive license or another
                                    // fingerprint clears the activation and is reported as
                                    // onLimitReached.
                                    sessionManager.clearActivation();

                                    if (listener != null) listener.onLimitReached();
                                    return;
                                }
                            }

                            GeneralResponse.Error error = parseError(resourceResponse.errorBody());
                            // Error codes are handled as in the blocking branch, but each case
                            // that clears the activation also calls onLimitReached. Unmatched
                            // code-0 errors and other codes end in onInactive through onFailure.
                            if (error.code == 0) {
                                if (error.getMessage().toLowerCase().contains("no entity LicenseActivation with id".toLowerCase())) {
                                    sessionManager.clearActivation();
                                    if (listener != null) listener.onLimitReached();
                                } else {
                                    onFailure(call, new IllegalArgumentException("Request is not valid with provided value"));
                                }
                            } else if (error.code == 401) {
                                if (allowRefresh) {
                                    // Async refresh through a fresh MYPS. On success it rechecks
                                    // with allowRefresh and limitRequests false; on failure it
                                    // reports onInactive, first marking the token expired on
                                    // TokenRefreshException.
                                    new MYPS(context).refreshToken(false, new GeneralListener() {
                                        @Override
                                        public void onSuccess() {
                                            checkActivation(context, false, sync, false, listener);
                                        }

                                        @Override
                                        public void onError(Throwable throwable) {
                                            if (throwable instanceof TokenRefreshException)
                                                sessionManager.markTokenExpired();
                                            if (listener != null) listener.onInactive();
                                        }
                                    });
                                } else {
                                    sessionManager.markTokenExpired();

                                    onFailure(call, new TokenRefreshException());
                                }
                            } else if (error.code == 404) {
                                sessionManager.clearActivation();
                                if (listener != null) listener.onLimitReached();
                            } else if (error.code == 2004) {
                                sessionManager.markTokenExpired();
                                sessionManager.clearActivation();

                                if (listener != null) listener.onLimitReached();
                            } else if (error.code == 2005) {
                                sessionManager.clearActivation();
                                if (listener != null) listener.onLimitReached();
                            } else {
                                onFailure(call, new ServerErrorException(resourceResponse.code()));
                            }
                        }
                    });
                    return null;
                }
            } catch (Throwable t) {
                // Reached when reading the stored activation or building the call throws. The
                // error is logged and reported as onInactive.
                t.printStackTrace();
                if (listener != null) listener.onInactive();
                return false;
            }
        }
    }
}
