/*
 * Turns the Retrofit callback for an ApiResponseTvOnair request into calls on the app's
 * ResultCallback. A 2xx reply's body goes to onResult. An HTTP error or a transport failure calls
 * onError, but only when the callback also implements ApiCallback2.
 */
package com.velravio.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class NetworkUtil$12 implements Callback<ApiResponseTvOnair>
{
	final ResultCallback callbackObject;
	
	NetworkUtil$12(final ResultCallback callbackObject) {
		this.callbackObject = callbackObject;
	}
	
	@Override
	public void onResponse(final Call<ApiResponseTvOnair> call, final Response<ApiResponseTvOnair> response) {
		if (response.isSuccessful()) {
			final ApiResponseTvOnair tvAirGoods = response.body();
			if (this.callbackObject != null) {
				this.callbackObject.onResult(tvAirGoods);
			}
		}
		else {
			response.code();
			final ResponseBody res = response.errorBody();
			if (res != null) {
				final String failMessage = "FAIL: getTvAirGoods: " + res.toString();
			}
			// A null callbackObject is allowed, because each branch checks it, so the request can
			// run with no listener at all.
			if (this.callbackObject != null && this.callbackObject instanceof ApiCallback2) {
				((ApiCallback2)this.callbackObject).onError();
			}
		}
	}
	
	@Override
	public void onFailure(final Call<ApiResponseTvOnair> call, final Throwable t) {
		if (this.callbackObject != null && this.callbackObject instanceof ApiCallback2) {
			((ApiCallback2)this.callbackObject).onError();
		}
	}
}
