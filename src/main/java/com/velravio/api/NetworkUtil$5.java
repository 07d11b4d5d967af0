/*
 * Turns the Retrofit callback for an ApiResponseMarketingPush request into calls on the app's
 * ResultCallback. A 2xx body is forwarded to onResult. An HTTP error or a transport failure passes
 * a message with the code, or with the Throwable, to f.b, and calls onError only for an
 * ApiCallback2.
 */
package com.velravio.api;

import c.b.a.f;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class NetworkUtil$5 implements Callback<ApiResponseMarketingPush>
{
	final ResultCallback callbackObject;
	
	NetworkUtil$5(final ResultCallback callbackObject) {
		this.callbackObject = callbackObject;
	}
	
	@Override
	public void onResponse(final Call<ApiResponseMarketingPush> call, final Response<ApiResponseMarketingPush> response) {
		if (response.isSuccessful()) {
			final ApiResponseMarketingPush marketingPush = response.body();
			if (this.callbackObject != null) {
				this.callbackObject.onResult(marketingPush);
			}
		}
		else {
			final int code = response.code();
			final ResponseBody body = response.errorBody();
			if (body != null) {
				f.b("FAIL: getMarketingPush: code(" + code + ") " + body.toString());
			}
			// A callback that is only a ResultCallback hears nothing when the request fails. Error
			// notice needs the ApiCallback2 subtype.
			if (this.callbackObject != null && this.callbackObject instanceof ApiCallback2) {
				((ApiCallback2)this.callbackObject).onError();
			}
		}
	}
	
	@Override
	public void onFailure(final Call<ApiResponseMarketingPush> call, final Throwable t) {
		f.b("FAIL: getMarketingPush: onFailure - " + t.toString());
		if (this.callbackObject != null && this.callbackObject instanceof ApiCallback2) {
			((ApiCallback2)this.callbackObject).onError();
		}
	}
}
