package kr.co.veltavio.passloginthirdparty;

import kr.co.veltavio.passloginthirdparty.model.BaseResponse;

/**
 * What the app that starts the PASS sign-in screen gets back: the result code, success, and the answer
 * (the token on success, the error code and message otherwise).
 */
public interface PassLoginThirdPartyHandler {
    void run(int resultCode, boolean result, BaseResponse response);
}
