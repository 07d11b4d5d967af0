/*
 * Turns the Retrofit callback for an ApiResponseRelaypang request into calls on the app's
 * ResultCallback. A 2xx body goes to onResult. A non-2xx status or a transport failure builds a
 * labelled message for f.b and then calls onError if the callback also implements ApiCallback2.
 */
package com.velravio.api;

import c.b.a.f;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class NetworkUtil$4 implements Callback<ApiResponseRelaypang>
{
	final ResultCallback callbackObject;
	
	NetworkUtil$4(final ResultCallback callbackObject) {
		this.callbackObject = callbackObject;
	}
	
	@Override
	public void onResponse(final Call<ApiResponseRelaypang> call, final Response<ApiResponseRelaypang> response) {
		if (response.isSuccessful()) {
			final ApiResponseRelaypang relayPang = response.body();
			if (this.callbackObject != null) {
				this.callbackObject.onResult(relayPang);
			}
		}
		else {
			// The status code is read first so it appears in the same message as the error body. A
			// null error body skips the message, but the error is still reported.
			final int code = response.code();
			final ResponseBody body = response.errorBody();
			if (body != null) {
				f.b("FAIL: getRelayPang: code(" + code + ") " + body.toString());
			}
			if (this.callbackObject != null && this.callbackObject instanceof ApiCallback2) {
				((ApiCallback2)this.callbackObject).onError();
			}
		}
	}
	
	@Override
	public void onFailure(final Call<ApiResponseRelaypang> call, final Throwable t) {
		f.b("FAIL: getRelayPang: onFailure - " + t.toString());
		if (this.callbackObject != null && this.callbackObject instanceof ApiCallback2) {
			((ApiCallback2)this.callbackObject).onError();
		}
	}
}
