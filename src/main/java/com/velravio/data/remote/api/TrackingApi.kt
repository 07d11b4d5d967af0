/*
 * Sends tracking hits as GET query strings, dropping null parameters, and returns each raw
 * response body as a String.
 */
package com.velravio.data.remote.api

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface TrackingApi {

    @GET("/log.html")
    suspend fun sendTrackingData(
        @Query("area") area : String?,
        @Query("action") action : String?
    ) : Response<String>

    @GET("/sample/tracking")
    suspend fun sendTrackingData2(
        @Query("trackingarea") trackingarea : String?
    ) : Response<String>

}
