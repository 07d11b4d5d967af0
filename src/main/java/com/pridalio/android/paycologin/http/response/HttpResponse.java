/*
 * Mutable holder of an HTTP status code, status message and raw body text.
 */
package com.pridalio.android.paycologin.http.response;

public interface HttpResponse {
    String getBody();

    int getCode();

    String getMessage();

    boolean isSuccessful();

    void setBody(String body);

    void setCode(int code);

    void setMessage(String message);
}
