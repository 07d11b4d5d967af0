/*
 * Splash image response mapping JSON keys path, img, size and gnbLogoImg onto same-named
 * properties.
 */
package com.velravio.data.entity.response

import com.google.gson.annotations.SerializedName

data class ApiResponseSplashImage(
    @SerializedName("path")
    val path: String,
    @SerializedName("img")
    val img: String,
    @SerializedName("size")
    val size: Int,
    @SerializedName("gnbLogoImg")
    val gnbLogoImg: String
)
