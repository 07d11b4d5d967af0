/*
 * Holds an HTTP status code, status message and body string, and counts the response as successful
 * only on status 200. getResult turns the body into an ApiResult by parsing the whole body as one
 * JSON object and handing it to a caller-supplied JsonParsable. The setters can replace any field
 * after construction, so getResult reads whatever body is current when it is called.
 */
package com.pridalio.android.paycologin.http.response;

import com.pridalio.android.paycologin.http.JsonParsable;
import com.pridalio.android.paycologin.http.api.result.ApiResult;
import com.pridalio.android.paycologin.http.api.result.CommonApiResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

public class DefaultHttpResponse<T> implements HttpResponse {

    private String mBody;
    private int mCode;
    private String mMessage;

    public DefaultHttpResponse(int code, String message, String data) {
        mCode = code;
        mMessage = message;
        mBody = data;
    }

    @Override
    public String getBody() {
        return mBody;
    }

    @Override
    public int getCode() {
        return mCode;
    }

    @Override
    public String getMessage() {
        return mMessage;
    }

    @Override
    public boolean isSuccessful() {
        // Only exactly 200 counts, so other 2xx codes such as 201 or 204 return false.
        return mCode == HttpURLConnection.HTTP_OK;
    }

    /**
     * The body's JSON object as the parser reads it, with no result header; PaycoHttpResponse reads
     * the gateway's header / data form instead.
     */
    public ApiResult<T> getResult(JsonParsable<T> parser) throws JSONException {
        CommonApiResult<T> result = new CommonApiResult<>();
        // A null parser gives a result with no data set. A body that is not a JSON object makes
        // the JSONObject constructor throw JSONException, which reaches the caller.
        if (parser != null) result.setData(parser.getParsedData(new JSONObject(mBody)));
        return result;
    }

    @Override
    public void setBody(String body) {
        mBody = body;
    }

    @Override
    public void setCode(int code) {
        mCode = code;
    }

    @Override
    public void setMessage(String message) {
        mMessage = message;
    }
}
