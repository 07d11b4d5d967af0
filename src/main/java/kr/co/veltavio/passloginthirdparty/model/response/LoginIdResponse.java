package kr.co.veltavio.passloginthirdparty.model.response;

import kr.co.veltavio.passloginthirdparty.model.BaseResponse;

/**
 * Answer of v1/user/id.
 */
public class LoginIdResponse extends BaseResponse {
}
