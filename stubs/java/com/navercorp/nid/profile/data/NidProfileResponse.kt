// Stand-in for the Naver login SDK (com.navercorp.nid:oauth), which Maven Central does not serve.
package com.navercorp.nid.profile.data

data class NidProfileResponse(val profile: NidProfile?)

data class NidProfile(val id: String?, val email: String?, val birthday: String?, val name: String?, val mobile: String?)
