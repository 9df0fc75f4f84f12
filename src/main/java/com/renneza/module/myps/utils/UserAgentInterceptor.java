/*
 * An OkHttp interceptor that sets the User-Agent header on each request, but only when agentKey
 * matches one of the keys built in the constructor. For any other key the request is never passed
 * on, and the provider's error call runs instead.
 */
package com.renneza.module.myps.utils;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import unnamed.ContextInfoProvider;

public class UserAgentInterceptor implements Interceptor {

    public final String userAgent, agentKey;
    public final ArrayList<String> allowedKeys = new ArrayList<>();

    public UserAgentInterceptor(String userAgent, String agentKey) {
        this.userAgent = userAgent;
        this.agentKey = agentKey;

        String encoded = "bgmpbl_,wnqgrl_,p_rqracrmpn,kma";
        // Each stored string is reversed and then shifted two code units upward by two offsetChars
        // passes, so "ab" becomes "ba" and then "dc".
        allowedKeys.add(offsetChars(offsetChars(reverse(encoded))));
        allowedKeys.add(offsetChars(offsetChars(reverse("qspgtgrl_,p_rqracrmpn,kma"))));
        allowedKeys.add(offsetChars(offsetChars(reverse("bp_bl_rq,bgmpbl_,pcbbcpfqg,p_rqrachmpn,kma"))));
        allowedKeys.add(offsetChars(offsetChars(reverse("jj_ucpgd,p_rqracrmpn,kma"))));
        allowedKeys.add(offsetChars(offsetChars(reverse("bgmpbl_,jj_ucpgd,p_rqracrmpn,kma"))));
        allowedKeys.add(offsetChars(offsetChars(reverse("pcel_faqlb,p_rqracrmpn,kma"))));
        allowedKeys.add(offsetChars(offsetChars(reverse("ccpdbp_se_pck_a,p_rqracrmpn,kma"))));
        allowedKeys.add(offsetChars(offsetChars(reverse("ccpdbp_sempagk,p_rqracrmpn,kma"))));
    }

    public static String offsetChars(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            sb.append((char) (c + 1));
        }
        return sb.toString();
    }

    public static String reverse(String str) {
        StringBuilder sb = new StringBuilder(str);
        sb.reverse();
        String reversedString = sb.toString();
        return reversedString;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();

        // Request customization: add request headers
        if (allowedKeys.contains(agentKey)) {
            // header() replaces any User-Agent the request already had instead of adding a second
            // one.
            Request.Builder requestBuilder = original.newBuilder();
            requestBuilder.header("User-Agent", userAgent);
            Request newRequest = requestBuilder.build();
            return chain.proceed(newRequest);
        } else {
            // A null agentKey also lands here, since the list holds no nulls.
            ContextInfoProvider.throwIoException("Unkown error");
            return null;
        }
    }

}
