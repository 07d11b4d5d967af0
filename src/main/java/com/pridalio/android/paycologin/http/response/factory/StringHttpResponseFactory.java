/*
 * Wraps raw answers in DefaultHttpResponse and returns the body text unchanged as the result's
 * data.
 */
package com.pridalio.android.paycologin.http.response.factory;

import com.pridalio.android.paycologin.http.JsonParsable;
import com.pridalio.android.paycologin.http.api.result.ApiResult;
import com.pridalio.android.paycologin.http.api.result.CommonApiResult;
import com.pridalio.android.paycologin.http.response.DefaultHttpResponse;
import com.pridalio.android.paycologin.http.response.HttpResponse;

/**
 * The whole answer body as a String.
 */
public class StringHttpResponseFactory implements ResponseFactory<String> {
    @Override
    public HttpResponse newResponse(int code, String message, String body) {
        return new DefaultHttpResponse(code, message, body);
    }

    @Override
    public ApiResult<String> getResult(HttpResponse response, JsonParsable<String> parser) {
        CommonApiResult<String> result = new CommonApiResult<>();
        result.setData(response.getBody());
        return result;
    }
}
