/*
 * A call's outcome: the parsed data plus the server's result code and message.
 */
package com.pridalio.android.paycologin.http.api.result;

public interface ApiResult<T> {
    T getData();

    int getResultCode();

    String getResultMessage();

    boolean isSuccessful();
}
