// Stand-in for the Naver login SDK (com.navercorp.nid:oauth), which Maven Central does not serve.
// A plain sign-in stand-in: login always fails, so no user is signed in.
package com.navercorp.nid

import android.content.Context
import com.navercorp.nid.oauth.OAuthLoginCallback

object NaverIdLoginSDK {
    fun authenticate(context: Context, callback: OAuthLoginCallback) {
        callback.onError(-1, "Naver login is not available")
    }
}
