// Stand-in for the Kakao SDK v2 user API (com.kakao.sdk:v2-user), which Maven Central does not serve.
// A plain sign-in stand-in: KakaoTalk is never available, and the Kakao account login answers as the user would,
// by the setting `signin.account` (a system property of the host): the stand-in account of that name signs in,
// with a new token for this app; blank or unset, the user cancels. me() answers the account signed in.
package com.kakao.sdk.user

import android.content.Context
import com.kakao.sdk.auth.model.OAuthToken
import com.kakao.sdk.common.model.ClientError
import com.kakao.sdk.user.model.Account
import com.kakao.sdk.user.model.User
import java.util.UUID

class UserApiClient {
    private var user: User? = null

    fun isKakaoTalkLoginAvailable(context: Context): Boolean = false

    fun loginWithKakaoTalk(context: Context, callback: (token: OAuthToken?, error: Throwable?) -> Unit) {
        callback(null, ClientError("KakaoTalk login is not available"))
    }

    fun loginWithKakaoAccount(context: Context, callback: (token: OAuthToken?, error: Throwable?) -> Unit) {
        val account = System.getProperty("signin.account").orEmpty()
        if (account.isBlank()) {
            user = null
            callback(null, ClientError("the user cancelled the login"))
            return
        }
        user = User(account.hashCode().toLong() and 0x7fffffff, Account(null))
        callback(OAuthToken("${context.packageName}.$account.${UUID.randomUUID()}"), null)
    }

    fun me(callback: (user: User?, error: Throwable?) -> Unit) {
        user?.let { callback(it, null) } ?: callback(null, ClientError("not signed in"))
    }

    companion object {
        val instance: UserApiClient by lazy { UserApiClient() }
    }
}
