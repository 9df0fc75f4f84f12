/*
 * Shows a toast with the result of a request made for one email address: an error text on failure,
 * or on success a text with the address formatted in. The strings come from the MYPSLogin activity
 * held by the LoginResponseListener, while the toasts use its application context.
 */
package com.renneza.module.myps.activity;

import android.content.Context;

import com.renneza.module.myps.listener.GeneralListener;
import com.renneza.module.myps.utils.ToastUtility;

import np.NPFog;

class ConfirmationEmailListener implements GeneralListener {
        public final String email;
        public final LoginResponseListener loginListener;

        public ConfirmationEmailListener(LoginResponseListener loginListener, String email) {
            this.email = email;
            this.loginListener = loginListener;
        }

        @Override
        public void onError(Throwable th) {
            Context context = this.loginListener.login;
            ToastUtility.showToastSafely(context.getApplicationContext(), context.getString(NPFog.d(2102215738)));
        }

        @Override
        public void onSuccess() {
            Context context = this.loginListener.login;
            ToastUtility.showToastSafely(context.getApplicationContext(), String.format(context.getString(NPFog.d(2102216585)), this.email));
        }
    }
