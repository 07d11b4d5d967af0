/*
 * Plain holder for a search ad's text and link URL.
 */
package com.velravio.data.entity.response

data class ApiResponseSearchAd(
    val textContents: String,
    val linkUrl: String
)
