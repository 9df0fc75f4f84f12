/*
 * Listens for the completion of a SafetyNet verify-apps user request; the callback never reads the
 * task's result.
 */
package com.renneza.antivirus.activity.screen;

import androidx.annotation.NonNull;

import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.renneza.antivirus.TinyDB;

class UnusedAuditListener implements OnCompleteListener<SafetyNetApi.VerifyAppsUserResponse> {
    /**
     * The Tasks API calls this once the task finishes, whether it succeeded or failed.
     */
    @Override
    public void onComplete(@NonNull Task<SafetyNetApi.VerifyAppsUserResponse> task) {
        new TinyDB(null);
        throw null;
    }
}
