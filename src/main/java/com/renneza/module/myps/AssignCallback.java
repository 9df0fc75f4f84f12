/*
 * Retrofit callback for AssignResponse calls. Each handler executes throw null, so a delivered
 * failure or response comes out as a NullPointerException instead of being processed.
 */
package com.renneza.module.myps;

import com.renneza.module.myps.model.AssignResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// Unused callback: every method throws
class AssignCallback implements Callback<AssignResponse> {

    @Override
    public void onFailure(Call<AssignResponse> call, Throwable t) {
        throw null;
    }

    @Override
    public void onResponse(Call<AssignResponse> call, Response<AssignResponse> response) {
        throw null;
    }
}
