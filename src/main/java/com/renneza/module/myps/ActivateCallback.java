/*
 * Retrofit callback for ActivateResponse calls. Both handlers execute throw null, which the
 * language turns into a NullPointerException raised from whichever callback Retrofit delivers.
 */
package com.renneza.module.myps;

import com.renneza.module.myps.model.ActivateResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// Unused callback: every method throws
class ActivateCallback implements Callback<ActivateResponse> {

    @Override
    public void onFailure(Call<ActivateResponse> call, Throwable t) {
        throw null;
    }

    @Override
    public void onResponse(Call<ActivateResponse> call, Response<ActivateResponse> response) {
        throw null;
    }
}
