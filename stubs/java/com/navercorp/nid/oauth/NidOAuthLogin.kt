// Stand-in for the Naver login SDK (com.navercorp.nid:oauth), which Maven Central does not serve.
// Without a login there is no profile: the profile call answers with an error.
package com.navercorp.nid.oauth

import com.navercorp.nid.profile.NidProfileCallback
import com.navercorp.nid.profile.data.NidProfileResponse

class NidOAuthLogin {
    fun callProfileApi(callback: NidProfileCallback<NidProfileResponse>) {
        callback.onError(-1, "not signed in")
    }
}
