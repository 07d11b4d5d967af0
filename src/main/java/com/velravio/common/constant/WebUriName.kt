package com.velravio.common.constant

import android.net.Uri

/** 도메인명 */
const val HNS_DOMAIN = "shop.example"

/** API server name */
private var API_VELRAVIO = "https://m.shop.example"
/** 웹 Server name */
private var VELRAVIO = "https://m.shop.example"

/** network */
const val URL_IMAGE_VELRAVIO = "https://image.shop.example"
const val URL_OPENAPI_NAVER = "https://openapi.naver.com"

/**
 * @return API서버이름(Real)
 */
fun getRealApiName() = API_VELRAVIO
/**
 * @return 웹서버이름(Real)
 */
fun getRealWebName() = VELRAVIO

/**
 * API Server Name 을 반환한다.
 */
fun getAPIServer() = API_VELRAVIO

/**
 * API Server Name 을 설정한다.
 */
fun setAPIServer(apiServer: String) {
    API_VELRAVIO = getHttpsScheme(true) + apiServer
}

/**
 * WebName 를 반환한다.
 */
fun getWebName() = VELRAVIO

fun setWebName(webName: String) {
    VELRAVIO = getHttpsScheme(true) + webName
}

/**
 * 웹 URI
 */
const val REAL_HNS_HOST = "m.shop.example"
/**
 * authority keeps any port ("m.shop.example:8443"), unlike host in getApiHost; REAL_HNS_HOST is
 * used when parsing yields none.
 */
fun getHnsHost() = Uri.parse(VELRAVIO).authority ?: REAL_HNS_HOST
fun urlHnsWebWithPath(path: String) = getWebName() + path
/**
 * No scheme and no separator are added, so path should begin with "/".
 */
fun urlHnsHostWithPath(path: String) = getHnsHost() + path


/** API 웹서버 관련 호스트명/URL */
const val REAL_API_HOST = "m.shop.example"
fun getApiHost() = Uri.parse(API_VELRAVIO).host ?: REAL_API_HOST
fun getSSLWebName() = getWebName()

/** http/https scheme */
fun getHttpScheme(isFull: Boolean): String = if (isFull) "http://" else "http"
fun getHttpsScheme(isFull: Boolean): String = if (isFull) "https://" else "https"
