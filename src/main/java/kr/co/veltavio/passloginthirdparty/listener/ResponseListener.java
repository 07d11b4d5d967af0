package kr.co.veltavio.passloginthirdparty.listener;

import kr.co.veltavio.passloginthirdparty.model.BaseResponse;

/**
 * Receives the parsed answer of one sign-in server call (AdminConnectionManager).
 */
public interface ResponseListener {
    void onResponse(BaseResponse result);
}
