/*
 * Carries the fixed settings of one HTTP request: method, path, timeouts, headers, JSON body and
 * query parameters. Callers create a Builder with the method, chain its setters, then call
 * build(). build() checks the method and copies the builder's maps and body into a new request,
 * which HttpManager reads only through the getters. Null headers, body or query maps mean nothing
 * of that kind was added.
 */
package com.pridalio.android.paycologin.http.request;

import com.pridalio.android.paycologin.util.Validate;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link HttpRequest}의 구현 클래스
 */
public class DefaultHttpRequest implements HttpRequest {

    private final String mPath;
    private final String mMethod;
    private final int mReadTimeout;
    private final int mConnectTimeout;
    private final Map<String, String> mHeaders;
    private final JSONObject mBody;
    private final Map<String, String> mQueryParameters;

    /**
     * {@link Builder} 를 이용하여 요청에 사용할 정보를 담습니다.
     */
    public static class Builder {

        private final String mMethod;
        private String mPath;
        private int mReadTimeout;
        private int mConnectTimeout;
        private Map<String, String> mHeaders;
        private JSONObject mBody;
        private Map<String, String> mQueryParameters;

        public Builder(String method) {
            this.mMethod = method;
            // Both timeouts default to 5000 milliseconds, the unit HttpURLConnection expects.
            this.mReadTimeout = 5000;
            this.mConnectTimeout = 5000;
        }

        public Builder path(String path) {
            this.mPath = path;
            return this;
        }

        public Builder setReadTimeout(int readTimeout) {
            this.mReadTimeout = readTimeout;
            return this;
        }

        public Builder setConnectTimeout(int connectTimeout) {
            this.mConnectTimeout = connectTimeout;
            return this;
        }

        /**
         * The map is created on the first add; adding the same key again overwrites, so each
         * header name carries one value.
         */
        public Builder addHeader(String key, String value) {
            if (mHeaders == null) {
                mHeaders = new HashMap<String, String>();
            }
            mHeaders.put(key, value);
            return this;
        }

        /**
         * org.json removes the key when value is null, and rejects a null key with JSONException.
         */
        public Builder addBody(String key, String value) throws JSONException {
            if (mBody == null) {
                mBody = new JSONObject();
            }
            mBody.put(key, value);
            return this;
        }

        public Builder addBody(String key, Object value) throws JSONException {
            if (mBody == null) {
                mBody = new JSONObject();
            }
            mBody.put(key, value);
            return this;
        }

        /**
         * HashMap gives no order, so the order of parameters in the final URL is not fixed.
         */
        public Builder addQueryParameter(String key, String value) {
            if (mQueryParameters == null) {
                mQueryParameters = new HashMap<String, String>();
            }
            mQueryParameters.put(key, value);
            return this;
        }

        /**
         * Only the method is checked; a null path keeps the base URL's path.
         */
        public DefaultHttpRequest build() {
            Validate.notNullOrEmpty(mMethod, "method cannot be null");
            return new DefaultHttpRequest(this);
        }
    }

    @Override
    public JSONObject getBody() {
        // A null body means HttpManager writes nothing to the connection.
        return mBody;
    }

    @Override
    public int getConnectTimeout() {
        return mConnectTimeout;
    }

    @Override
    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    @Override
    public String getMethod() {
        return mMethod;
    }

    @Override
    public String getPath() {
        return mPath;
    }

    @Override
    public Map<String, String> getQueryParameters() {
        return mQueryParameters;
    }

    @Override
    public int getReadTimeout() {
        return mReadTimeout;
    }

    private DefaultHttpRequest(Builder builder) {
        // The maps and body object are copied from the builder. Entries added through the builder
        // after build() do not show up in requests already built.
        mPath = builder.mPath;
        mMethod = builder.mMethod;
        mReadTimeout = builder.mReadTimeout;
        mConnectTimeout = builder.mConnectTimeout;
        mHeaders = builder.mHeaders == null ? null : new HashMap<String, String>(builder.mHeaders);
        mBody = copyBody(builder.mBody);
        mQueryParameters = builder.mQueryParameters == null
                ? null : new HashMap<String, String>(builder.mQueryParameters);
    }

    /**
     * Copies top-level keys only; opt returns the stored value, so nested JSONObject or JSONArray
     * values stay shared with the builder.
     */
    private static JSONObject copyBody(JSONObject body) {
        if (body == null) {
            return null;
        }
        JSONObject copy = new JSONObject();
        Iterator<String> keys = body.keys();
        try {
            while (keys.hasNext()) {
                String key = keys.next();
                copy.put(key, body.opt(key));
            }
        } catch (JSONException e) {
            // Wrapping the checked exception lets the constructor and build() declare none.
            throw new IllegalStateException(e);
        }
        return copy;
    }
}
