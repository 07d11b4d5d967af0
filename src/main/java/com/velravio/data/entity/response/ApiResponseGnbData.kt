/*
 * Holds the parsed config response: restriction notice fields, hosts, the gnb list, view types and
 * feature flags. Two helpers turn the string flags dlMode and cacheMode into booleans.
 */
package com.velravio.data.entity.response

import com.google.gson.annotations.SerializedName
import com.velravio.domain.model.gnb.GnbListData
import com.velravio.domain.model.gnb.GnbViewType

data class ApiResponseGnbData(
    val isRestricted: Boolean,
    val restrictedTitle: String,
    val restrictedMessage: String,
    val restrictedMessageUrl: String,
    val restrictedDuration: String,
    val specialPage: String,
    val apiHost: String,
    val webHost: String,
    val isGnbAdapterOn: Boolean,
    @SerializedName("gnbList")
    private val _gnbList: List<GnbListData>,
    val viewType: List<GnbViewType>? = null,

    val dlMode: String,
    val cacheMode: String,
    @SerializedName("BioLogin")
    val bioLogin: Boolean,
    val mainLogAdd: Boolean,
    val mainLogoType: String,
    val pushDisplayGroup: Boolean,
    val inAppUpdatePriority: String
) {
    // Gson may leave the field null despite the declared type
    val gnbList: List<GnbListData>
        get() = _gnbList ?: emptyList()

    /**
     * Returns true only when dlMode is exactly "1". Null, blank, "0" or any other value such as
     * "2" gives false.
     */
    fun noLoadHome(): Boolean {
        if (dlMode == null) return false
        if (dlMode.trim().isEmpty()) return false
        if ("0" == dlMode) return false
        return "1" == dlMode
    }

    /**
     * Defaults to true: null, blank or any value other than "1" (for example "0") gives true. Only
     * cacheMode "1" gives false.
     */
    fun useNoCacheMode(): Boolean {
        if (cacheMode == null) return true
        if (cacheMode.trim().isEmpty()) return true
        return "1" != cacheMode
    }
}
