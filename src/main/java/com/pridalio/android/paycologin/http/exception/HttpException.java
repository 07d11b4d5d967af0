/*
 * Checked exception for HTTP-layer failures, with or without a message.
 */
package com.pridalio.android.paycologin.http.exception;

public class HttpException extends Exception {
    public HttpException() {
    }

    public HttpException(String message) {
        super(message);
    }
}
