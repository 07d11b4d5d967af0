package kr.co.veltavio.passloginthirdparty.model.response;

import kr.co.veltavio.passloginthirdparty.model.BaseResponse;
import kr.co.veltavio.passloginthirdparty.model.data.User;

/**
 * Answer of v1/user/me: the signed-in user, its fields encrypted.
 */
public class UserInfoResponse extends BaseResponse {
    private User user;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
