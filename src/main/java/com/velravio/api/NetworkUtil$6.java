/*
 * Turns the Retrofit callback for a request that answers with an untyped Gson JsonObject into
 * calls on the app's ResultCallback. A 2xx body is forwarded to onResult. A failed status, or a
 * transport failure, reaches the caller only through ApiCallback2.onError.
 */
package com.velravio.api;

import c.b.a.f;

import com.google.gson.JsonObject;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class NetworkUtil$6 implements Callback<JsonObject>
{
	final ResultCallback callbackObject;
	
	NetworkUtil$6(final ResultCallback callbackObject) {
		this.callbackObject = callbackObject;
	}
	
	@Override
	public void onResponse(final Call<JsonObject> call, final Response<JsonObject> response) {
		if (response.isSuccessful()) {
			final JsonObject result = response.body();
			if (this.callbackObject != null) {
				// The callback receives a raw JsonObject, not a model class, so it has to read
				// fields by name. Whatever response.body() returned, null included, is passed on
				// unchanged.
				this.callbackObject.onResult(result);
			}
		}
		else {
			final int code = response.code();
			final ResponseBody body = response.errorBody();
			if (body != null) {
				f.b("FAIL: setMarketingPush: code(" + code + ") " + body.toString());
			}
			if (this.callbackObject != null && this.callbackObject instanceof ApiCallback2) {
				((ApiCallback2)this.callbackObject).onError();
			}
		}
	}
	
	@Override
	public void onFailure(final Call<JsonObject> call, final Throwable t) {
		final String failMessage = "FAIL: setMarketingPush: onFailure - " + t.toString();
		if (this.callbackObject != null && this.callbackObject instanceof ApiCallback2) {
			((ApiCallback2)this.callbackObject).onError();
		}
	}
}
