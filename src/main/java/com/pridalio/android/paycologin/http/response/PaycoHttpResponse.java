/*
 * Extends DefaultHttpResponse, keeping its status, content type and body, but builds its API
 * result as a PaycoApiResult read from the body text.
 */
package com.pridalio.android.paycologin.http.response;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.paycologin.http.JsonParsable;
import com.pridalio.android.paycologin.http.api.result.ApiResult;
import com.pridalio.android.paycologin.http.api.result.PaycoApiResult;

import org.json.JSONException;

public class PaycoHttpResponse<T> extends DefaultHttpResponse<T> {
    public PaycoHttpResponse(int statusCode, @Nullable String contentType, @Nullable String body) {
        super(statusCode, contentType, body);
    }

    /**
     * Only the body text and the parser reach PaycoApiResult; the status code and content type are
     * not consulted here. The parser may be null, and a JSONException from parsing reaches the
     * caller.
     */
    @NonNull
    @Override
    public ApiResult<T> getResult(@Nullable JsonParsable<T> parser) throws JSONException {
        return new PaycoApiResult<>(getBody(), parser);
    }
}
