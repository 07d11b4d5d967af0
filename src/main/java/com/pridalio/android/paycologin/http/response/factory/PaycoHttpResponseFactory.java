/*
 * Creates PaycoHttpResponse objects and lets each one parse its own data with the given parser.
 */
package com.pridalio.android.paycologin.http.response.factory;

import com.pridalio.android.paycologin.http.JsonParsable;
import com.pridalio.android.paycologin.http.api.result.ApiResult;
import com.pridalio.android.paycologin.http.response.HttpResponse;
import com.pridalio.android.paycologin.http.response.PaycoHttpResponse;

import org.json.JSONException;

/**
 * A gateway answer (header / data), its data read by the parser.
 */
public class PaycoHttpResponseFactory<T> implements ResponseFactory<T> {
    @Override
    public HttpResponse newResponse(int code, String message, String body) {
        return new PaycoHttpResponse<T>(code, message, body);
    }

    @Override
    public ApiResult<T> getResult(HttpResponse response, JsonParsable<T> parser) throws JSONException {
        // The cast holds only for responses made by this factory's newResponse; any other
        // HttpResponse here throws ClassCastException.
        return ((PaycoHttpResponse<T>) response).getResult(parser);
    }
}
