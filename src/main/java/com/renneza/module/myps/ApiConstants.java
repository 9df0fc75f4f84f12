/*
 * Relative endpoint paths for the account, authentication and license HTTP API, kept as
 * compile-time String constants so that ApiService can use them inside its Retrofit annotations;
 * each resolves against the base URL the Retrofit instance is built with.
 */
package com.renneza.module.myps;

class ApiConstants {

    // ==== Endpoints ====
    final static String PASSWORD_EMAIL_SEND = "/api/services/app/Account/SendPasswordResetCode";
    final static String REGISTER = "/api/services/app/Account/Register";
    final static String USER_REMOVE = "/api/services/app/Session/DeleteAccount";
    final static String LOGOUT = "/api/TokenAuth/Logout";
    final static String LOGIN_USER = "/api/TokenAuth/Authenticate";
    /**
     * Used by ApiService.refreshToken, which posts a LoginRefreshRequest instead of credentials.
     */
    final static String RE_LOGIN_USER = "/api/TokenAuth/RefreshToken";
    final static String SEND_2FA_CODE = "/api/TokenAuth/SendTwoFactorAuthCode";
    final static String ACTIVATE_FREE = "/api/services/app/License/FreeLicense";
    final static String ACTIVATE_LICENSE = "/api/services/app/License/GPlayLicense";
    final static String EMAIL_SEND = "/api/services/app/Account/SendEmailConfirmationCode";
    final static String USER_DETAILS = "/api/services/app/Session/GetCurrentLoginInformations";
    final static String LICENSES = "/api/services/app/License/GetAllCurrentUserLicenses";
    final static String GET_ACTIVATION = "/api/services/app/License/GetActivation";
    final static String DELETE_ACTIVATION = "/api/services/app/License/DeleteActivation";

}
