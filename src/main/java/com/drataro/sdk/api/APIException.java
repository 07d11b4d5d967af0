package com.drataro.sdk.api;

import com.drataro.sdk.IPMSConsts;

public class APIException extends Exception implements IPMSConsts {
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
