package kr.co.veltavio.passloginthirdparty.model;

import kr.co.veltavio.passloginthirdparty.data.PassLoginThirdPartyError;

/**
 * A sign-in server answer, read from its JSON by Gson: result code, error code and message.
 */
public class BaseResponse {
    private String code;
    private String error;
    private String message;
    private boolean success;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * An error of the SDK's own: its code goes in code and error, its description in message.
     */
    public void setErrorData(PassLoginThirdPartyError errorData) {
        code = errorData.getClientCode();
        error = errorData.getClientCode();
        message = errorData.getErrorDesc();
    }
}
