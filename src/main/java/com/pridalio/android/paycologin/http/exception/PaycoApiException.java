/*
 * Checked exception that carries only a message about a failed API answer.
 */
package com.pridalio.android.paycologin.http.exception;

public class PaycoApiException extends Exception {
    public PaycoApiException(String message) {
        super(message);
    }
}
