/*
 * Runs an HttpRequest either synchronously, returning an ApiResult or throwing, or asynchronously,
 * reporting to an OnResponseListener. The ResponseFactory turns the answer into a result, and the
 * JsonParsable reads its data where the factory uses one.
 */
package com.pridalio.android.paycologin.http;

import com.pridalio.android.paycologin.http.api.result.ApiResult;
import com.pridalio.android.paycologin.http.exception.HttpException;
import com.pridalio.android.paycologin.http.request.HttpRequest;
import com.pridalio.android.paycologin.http.response.factory.ResponseFactory;

import java.io.IOException;

import org.json.JSONException;

public interface HttpExecutor {
    <T> ApiResult<T> execute(HttpRequest request, JsonParsable<T> callback, ResponseFactory<T> responseFactory)
            throws IOException, HttpException, JSONException;

    <T> void executeAsync(HttpRequest httpRequest, JsonParsable<T> callback, ResponseFactory<T> responseFactory,
                          OnResponseListener<T> onResponseListener);

    /**
     * Receives either the finished result or the exception that stopped the call.
     */
    interface OnResponseListener<T> {
        void onSuccess(ApiResult<T> result);

        void onFailure(Exception e);
    }
}
