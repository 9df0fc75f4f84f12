package com.renneza.module.myps.activity;

import com.renneza.module.myps.R;
import com.renneza.module.myps.listener.GeneralListener;
import com.renneza.module.myps.utils.Utility;

/**
 * Result of the token refresh that ChangePasswordListener asks for when the session has expired: on
 * success the user can submit again, otherwise the error is shown.
 */
public final class RefreshTokenCallback implements GeneralListener {
    public final ChangePasswordListener owner;

    public RefreshTokenCallback(ChangePasswordListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onError(Throwable th) {
        Utility.ToastUtility.showToast(owner.activity, owner.activity.getString(R.string.myps_error_generic));
    }
}
