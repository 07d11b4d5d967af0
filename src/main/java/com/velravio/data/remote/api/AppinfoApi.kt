/*
 * Declares one Retrofit GET for a JSON resource under the common mobile image path, with the file
 * name chosen by the server argument.
 */
package com.velravio.data.remote.api

import com.velravio.data.entity.response.ApiResponseGnbData
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

interface AppinfoApi {

    /**
     * A null server makes Retrofit throw before any request is sent.
     */
    @Headers("Accept-Encoding: gzip")
    @GET("/images/mobile2014/common/{server}")
    suspend fun getAppInfo(
        @Path("server") server: String?
    ): Response<ApiResponseGnbData>
}
