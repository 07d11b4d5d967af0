/*
 * Holds a sign-in failure as a code and two messages. It can be built from an Errors constant,
 * from a bare message treated as a network error, or field by field through the static factories.
 */
package com.pridalio.android.paycologin;

/**
 * A failure handed to the listeners: its code, a message for the log and one for the user.
 */
public class PaycoLoginError {
    private int errorCode;
    private String errorMessage;
    private String displayMessage;

    /**
     * Leaves the code at 0 and both messages null until the setters run; makePaycoLoginError
     * relies on this.
     */
    public PaycoLoginError() {
    }

    /**
     * Any message given here gets code -1 from ERROR_NETWORK, and the same text serves as both log
     * and display message.
     */
    public PaycoLoginError(String errorMessage) {
        this.errorCode = Errors.ERROR_NETWORK.getErrorCode();
        this.errorMessage = errorMessage;
        this.displayMessage = errorMessage;
    }

    /**
     * Copies the code and message from the constant and reuses the message for display, so E105
     * gives code 105 and "E105" in both message fields.
     */
    public PaycoLoginError(Errors error) {
        this.errorCode = error.getErrorCode();
        this.errorMessage = error.getErrorMessage();
        this.displayMessage = error.getErrorMessage();
    }

    /**
     * Passes a server's result code and message through unchanged, and uses the message for
     * display as well.
     */
    public static PaycoLoginError newPaycoApiResponseFail(int resultCode, String resultMessage) {
        return makePaycoLoginError(resultCode, resultMessage, resultMessage);
    }

    public static PaycoLoginError makePaycoLoginError(int errorCode, String errorMessage, String displayMessage) {
        PaycoLoginError error = new PaycoLoginError();
        error.setErrorCode(errorCode);
        error.setErrorMessage(errorMessage);
        error.setDisplayMessage(displayMessage);
        return error;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }
}
