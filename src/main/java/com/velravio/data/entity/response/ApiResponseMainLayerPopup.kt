/*
 * Gson model for a main layer popup response: a resultList of entries whose properties take their
 * JSON keys from @SerializedName and are marked @Expose for serializers limited to exposed fields.
 */
package com.velravio.data.entity.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ApiResponseMainLayerPopup(
    @SerializedName("resultList")
    @Expose
    val resultList: List<ResultList>
) {
    /**
     * Only bannerCode, linkUrl and htmlColorCode lack defaults, so Kotlin callers must pass them,
     * while the other strings default to empty.
     */
    data class ResultList(
        @SerializedName("bannerCode")
        @Expose
        val bannerCode: String,
        @SerializedName("imagePath")
        @Expose
        val imagePath: String = "",
        @SerializedName("imagePathOver")
        @Expose
        val imagePathOver: String = "",
        @SerializedName("finalDcAmtStr")
        @Expose
        val finalDcAmtStr: String = "",
        @SerializedName("dcRateStr")
        @Expose
        val dcRateStr: String = "",
        @SerializedName("goodsCode")
        @Expose
        val goodsCode: String = "",
        @SerializedName("goodsName")
        @Expose
        val goodsName: String = "",
        @SerializedName("textContents2")
        @Expose
        val textContents2: String = "",
        @SerializedName("linkUrl")
        @Expose
        val linkUrl: String,
        @SerializedName("htmlColorCode")
        @Expose
        val htmlColorCode: String
    )
}
