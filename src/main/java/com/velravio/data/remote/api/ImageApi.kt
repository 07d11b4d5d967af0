/*
 * Downloads a named splash image; with @Streaming the body arrives unread, so the caller must read
 * and close it.
 */
package com.velravio.data.remote.api

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Streaming

interface ImageApi {

    @Streaming
    @GET("/images/app_splash/{filename}")
    suspend fun getSplashImage(@Path("filename") filename: String?): Response<ResponseBody>
}
