/*
 * Receives the result of a password change for MYPSChangePass, and both callbacks dismiss the
 * progress dialog first. On error, it shows a dialog for InvalidCredentialsException, starts a
 * token refresh with a RefreshTokenCallback wrapping itself for TokenRefreshException, and shows a
 * generic error toast for anything else. On success, it cancels the listed toasts, shows the
 * success message and closes the activity with the animated finish.
 */
package com.renneza.module.myps.activity;

import android.widget.Toast;

import com.renneza.module.myps.MYPS;
import com.renneza.module.myps.R;
import com.renneza.module.myps.exceptions.InvalidCredentialsException;
import com.renneza.module.myps.exceptions.TokenRefreshException;
import com.renneza.module.myps.listener.GeneralListener;
import com.renneza.module.myps.utils.CustomDialog;
import com.renneza.module.myps.utils.CustomProgressDialog;
import com.renneza.module.myps.utils.Utility;

import java.util.ArrayList;

class ChangePasswordListener implements GeneralListener {
    public final MYPSChangePass activity;
    public final CustomProgressDialog progressDialog;

    public ChangePasswordListener(MYPSChangePass activity, CustomProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void onError(Throwable error) {
        this.progressDialog.dismiss();
        if (error instanceof InvalidCredentialsException) {
            final CustomDialog customDialog = new CustomDialog(this.activity);
            customDialog.setTitleText(this.activity.getString(R.string.myps_password_mismatch));
            customDialog.setMessageText(this.activity.getString(R.string.myps_password_weak));
            customDialog.setPositiveButton(this.activity.getString(R.string.myps_first_name_empty), null);
            customDialog.show();
        } else if (error instanceof TokenRefreshException) {
            try{
                // An expired session triggers a token refresh.
                new MYPS(activity).refreshToken(false, new RefreshTokenCallback(this));
            } catch(Exception e){
                Utility.ToastUtility.showToast(activity, activity.getString(R.string.myps_error_generic));
            }
        } else {
            Utility.ToastUtility.showToast(this.activity, this.activity.getString(R.string.myps_error_generic));
        }
    }

    @Override
    public final void onSuccess() {
        this.progressDialog.dismiss();
        String message = this.activity.getString(R.string.myps_email_not_confirmed_message);
        // Cancel any visible toasts before showing the success message
        ArrayList<Toast> toasts = Utility.ToastUtility.toasts;
        if (toasts != null) {
            for (Toast toast : toasts) {
                toast.cancel();
            }
            // A null list is skipped. Otherwise the list is emptied after every toast in it is
            // cancelled, before the success toast is shown.
            toasts.clear();
        }
        Utility.ToastUtility.showToast(this.activity, message);
        // Passing true gives the same animated finish that the back callback uses.
        this.activity.finishAnimated(true);
    }
}
