/*
 * Declares the account, login, two-factor and license calls as a Retrofit interface; each method
 * yields a Call that sends nothing until the caller executes or enqueues it. Authenticated calls
 * take the Authorization header value as a String that Retrofit sends unchanged, so the caller
 * supplies the whole value, including any scheme prefix. Request bodies are model objects
 * serialized by the Retrofit converter, while @Query values are appended to the URL.
 */
package com.renneza.module.myps;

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

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;

interface ApiService {

    @POST(ApiConstants.PASSWORD_EMAIL_SEND)
    Call<GeneralResponse> sendPasswordResetCode(@Query("emailAddress") String emailAddress);

    @POST(ApiConstants.REGISTER)
    Call<RegisterResponse> register(@Body RegisterRequest registerRequest);

    /**
     * Both the token and the account password go with this DELETE; the password is sent as the
     * "Password" query parameter.
     */
    @DELETE(ApiConstants.USER_REMOVE)
    Call<GeneralResponse> deleteAccount(@Header("Authorization") String bearerToken, @Query("Password") String password);

    @POST(ApiConstants.LOGOUT)
    Call<GeneralResponse> logout(@Header("Authorization") String bearerToken);

    /**
     * Unlike the other calls, login takes a whole header map, so any extra headers the caller
     * builds are attached to this request only.
     */
    @POST(ApiConstants.LOGIN_USER)
    Call<LoginResponse> authenticate(@HeaderMap Map<String, String> headers, @Body LoginRequest loginRequest);

    @POST(ApiConstants.RE_LOGIN_USER)
    Call<LoginResponse> refreshToken(@Body LoginRefreshRequest loginRefreshRequest);

    @POST(ApiConstants.SEND_2FA_CODE)
    Call<GeneralResponse> sendTwoFactorAuthCode(@Body Send2FACodeRequest send2FACodeRequest);

    @POST(ApiConstants.ACTIVATE_FREE)
    Call<ActivateResponse> freeLicense(@Header("Authorization") String bearerToken, @Body FreeActivateRequest freeActivateRequest);

    @POST(ApiConstants.ACTIVATE_LICENSE)
    Call<ActivateResponse> gPlayLicense(@Header("Authorization") String bearerToken, @Body GPlayActivateRequest gPlayActivateRequest);

    @POST(ApiConstants.EMAIL_SEND)
    Call<GeneralResponse> sendEmailConfirmationCode(@Query("email") String email);

    @GET(ApiConstants.USER_DETAILS)
    Call<UserDetailsResponse> getCurrentLoginInformations(@Header("Authorization") String bearerToken);

    @GET(ApiConstants.LICENSES)
    Call<UserLicensesResponse> getAllCurrentUserLicenses(@Header("Authorization") String bearerToken);

    /**
     * Activations are named by query parameter: "id" here and "activationId" for deletion.
     */
    @GET(ApiConstants.GET_ACTIVATION)
    Call<ActivationResponse> getActivation(@Header("Authorization") String bearerToken, @Query("id") String id);

    @DELETE(ApiConstants.DELETE_ACTIVATION)
    Call<GeneralResponse> deleteActivation(@Header("Authorization") String bearerToken, @Query("activationId") String id);
}
