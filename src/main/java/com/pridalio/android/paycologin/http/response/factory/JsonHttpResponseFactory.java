/*
 * Wraps raw answers in DefaultHttpResponse and turns a body into a CommonApiResult that holds it
 * parsed as one JSONObject.
 */
package com.pridalio.android.paycologin.http.response.factory;

import com.pridalio.android.paycologin.http.JsonParsable;
import com.pridalio.android.paycologin.http.api.result.ApiResult;
import com.pridalio.android.paycologin.http.api.result.CommonApiResult;
import com.pridalio.android.paycologin.http.response.DefaultHttpResponse;
import com.pridalio.android.paycologin.http.response.HttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The whole answer body as a JSONObject.
 */
public class JsonHttpResponseFactory implements ResponseFactory<JSONObject> {
    @Override
    public HttpResponse newResponse(int code, String message, String body) {
        return new DefaultHttpResponse(code, message, body);
    }

    @Override
    public ApiResult<JSONObject> getResult(HttpResponse response, JsonParsable<JSONObject> parser) throws JSONException {
        // Only the data is set here; the result's code and message are not filled in.
        CommonApiResult<JSONObject> result = new CommonApiResult<>();
        result.setData(new JSONObject(response.getBody()));
        return result;
    }
}
