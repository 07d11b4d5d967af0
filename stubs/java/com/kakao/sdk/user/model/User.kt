// Stand-in for the Kakao SDK v2 user model (com.kakao.sdk:v2-user), which Maven Central does not serve.
package com.kakao.sdk.user.model

data class User(val id: Long?, val kakaoAccount: Account?)

data class Account(val profile: Profile?)

data class Profile(val profileImageUrl: String?, val thumbnailImageUrl: String?)
