/*
 * Models a broadcast-info reply that Gson maps from JSON into a success flag, a message and a list
 * of on-air goods, with each goods entry decoded into the nested GoodsInfo type. Each
 * SerializedName ties a property to its JSON key, so renaming a property leaves the JSON it reads
 * unchanged.
 */
package com.velravio.data.entity.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * The Expose marks only take effect when the Gson instance is built to exclude unannotated fields.
 */
data class ApiResponseBroadcastInfo(
    @SerializedName("success")
    @Expose
    val success: Boolean,
    @SerializedName("message")
    @Expose
    val message: String,
    @SerializedName("onairGoodsList")
    @Expose
    val onairGoodsList: ArrayList<GoodsInfo>
) {
    /**
     * goodsCode and modifier are the only properties without defaults, so Kotlin callers must
     * always pass those two.
     */
    data class GoodsInfo(
        @SerializedName("goodsCode")
        @Expose
        val goodsCode: String,
        @SerializedName("goodsName")
        @Expose
        val goodsName: String = "",
        @SerializedName("goodsSettleGb")
        @Expose
        val goodsSettleGb: String = "",
        @SerializedName("saleGb")
        @Expose
        val saleGb: String = "",
        @SerializedName("imageUrl")
        @Expose
        val imageUrl: String = "",
        @SerializedName("linkUrl")
        @Expose
        val linkUrl: String = "",
        @SerializedName("vodUrl")
        @Expose
        val vodUrl: String = "",
        @SerializedName("priceTit")
        @Expose
        val priceTit: String = "",
        @SerializedName("modifier")
        @Expose
        val modifier: String,
        @SerializedName("bdBtime")
        @Expose
        val bdBtime: Long = 0,
        @SerializedName("bdEtime")
        @Expose
        val bdEtime: Long = 0,
        @SerializedName("test")
        @Expose
        val test: Long = 0,
        @SerializedName("finalDcAmt")
        @Expose
        val finalDcAmt: Int = 0,
        @SerializedName("saveAmt")
        @Expose
        val saveAmt: Int = 0
    )
}
