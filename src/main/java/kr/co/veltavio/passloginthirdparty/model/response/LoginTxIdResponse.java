/*
 * Carries the login transaction ids on top of the common result fields; it has no setters, so its
 * values come only from parsing.
 */
package kr.co.veltavio.passloginthirdparty.model.response;

import kr.co.veltavio.passloginthirdparty.model.BaseResponse;

/**
 * Answer of oauth2/login: the login transaction and the carrier's transaction for it.
 */
public class LoginTxIdResponse extends BaseResponse {
    private String loginTxId;
    private String telcoTxId;
    /**
     * autoLoginYn and passAppRunYn stay the server's raw strings, not converted to booleans.
     */
    private String autoLoginYn;
    private String passAppRunYn;

    public String getLoginTxId() {
        return loginTxId;
    }

    public String getTelcoTxId() {
        return telcoTxId;
    }

    public String getAutoLoginYn() {
        return autoLoginYn;
    }

    public String getPassAppRunYn() {
        return passAppRunYn;
    }
}
