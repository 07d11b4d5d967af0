// Stand-in for the Naver login SDK (com.navercorp.nid:oauth), which Maven Central does not serve.
// A plain sign-in stand-in: the login answers as the user would, by the setting `signin.account` (a system
// property of the host): the stand-in account of that name signs in; blank or unset, the user cancels.
package com.navercorp.nid

import android.content.Context
import com.navercorp.nid.oauth.OAuthLoginCallback

object NaverIdLoginSDK {
    /** The account signed in, which the profile call answers; null when none is. */
    internal var account: String? = null

    fun authenticate(context: Context, callback: OAuthLoginCallback) {
        account = System.getProperty("signin.account")?.takeIf { it.isNotBlank() }
        if (account != null) callback.onSuccess() else callback.onFailure(0, "user_cancel")
    }
}
