// Stand-in for the Kakao SDK v2 user API (com.kakao.sdk:v2-user), which Maven Central does not serve.
// A plain sign-in stand-in: KakaoTalk is never available and every login answers with an error, so no user is signed in.
package com.kakao.sdk.user

import android.content.Context
import com.kakao.sdk.auth.model.OAuthToken
import com.kakao.sdk.common.model.ClientError
import com.kakao.sdk.user.model.User

class UserApiClient {
    fun isKakaoTalkLoginAvailable(context: Context): Boolean = false

    fun loginWithKakaoTalk(context: Context, callback: (token: OAuthToken?, error: Throwable?) -> Unit) {
        callback(null, ClientError("KakaoTalk login is not available"))
    }

    fun loginWithKakaoAccount(context: Context, callback: (token: OAuthToken?, error: Throwable?) -> Unit) {
        callback(null, ClientError("Kakao account login is not available"))
    }

    fun me(callback: (user: User?, error: Throwable?) -> Unit) {
        callback(null, ClientError("not signed in"))
    }

    companion object {
        val instance: UserApiClient by lazy { UserApiClient() }
    }
}
