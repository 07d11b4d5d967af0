/*
 * Fetches the Naver profile, sending the token verbatim as the Authorization header, so any scheme
 * prefix must already be in it.
 */
package com.velravio.data.remote.api

import com.velravio.data.entity.response.ApiResponseEasyLoginInfo
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header

interface NaverApi {

    @GET("/v1/nid/me")
    suspend fun getNaverProfile(
        @Header("Authorization") token: String
    ) : Response<ApiResponseEasyLoginInfo>
}
