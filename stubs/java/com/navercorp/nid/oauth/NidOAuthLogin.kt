// Stand-in for the Naver login SDK (com.navercorp.nid:oauth), which Maven Central does not serve.
// The profile call answers the account signed in (its id made from the name), or an error without a login.
package com.navercorp.nid.oauth

import com.navercorp.nid.NaverIdLoginSDK
import com.navercorp.nid.profile.NidProfileCallback
import com.navercorp.nid.profile.data.NidProfile
import com.navercorp.nid.profile.data.NidProfileResponse

class NidOAuthLogin {
    fun callProfileApi(callback: NidProfileCallback<NidProfileResponse>) {
        val account = NaverIdLoginSDK.account ?: return callback.onError(-1, "not signed in")
        callback.onSuccess(NidProfileResponse(NidProfile(Integer.toHexString(account.hashCode()), null, null, account, null)))
    }
}
