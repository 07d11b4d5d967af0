// Stand-in for the Kakao SDK v2 errors (com.kakao.sdk:v2-common), which Maven Central does not serve.
package com.kakao.sdk.common.model

sealed class KakaoSdkError(message: String?) : RuntimeException(message)

class AuthError(val statusCode: Int, message: String?) : KakaoSdkError(message)

class ClientError(message: String?) : KakaoSdkError(message)
