/*
 * Pairs the two steps of reading an answer: newResponse wraps the status and body, then getResult
 * turns that response into an ApiResult, with a parser where the factory uses one.
 */
package com.pridalio.android.paycologin.http.response.factory;

import com.pridalio.android.paycologin.http.JsonParsable;
import com.pridalio.android.paycologin.http.api.result.ApiResult;
import com.pridalio.android.paycologin.http.response.HttpResponse;

import org.json.JSONException;

public interface ResponseFactory<T> {
    HttpResponse newResponse(int code, String message, String body);

    ApiResult<T> getResult(HttpResponse response, JsonParsable<T> parser) throws JSONException;
}
