/*
 * Checked exception that keeps an API result code and message separately; getMessage joins them as
 * "[error] code : 905, msg : params are null".
 */
package com.tms.sdk.api;

import com.tms.sdk.ITMSConsts;

public class APIException extends Exception implements ITMSConsts {
    private String code;
    private String msg;

    public APIException(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String getMessage() {
        return "[error] code : " + code + ", msg : " + msg;
    }
}
