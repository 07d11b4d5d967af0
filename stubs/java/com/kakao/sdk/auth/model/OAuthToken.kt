// Stand-in for the Kakao SDK v2 auth model (com.kakao.sdk:v2-auth), which Maven Central does not serve.
package com.kakao.sdk.auth.model

data class OAuthToken(val accessToken: String)
