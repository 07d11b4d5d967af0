/*
 * Holds a device's push-notification choices as Gson-mapped string flags plus a quiet-hours start
 * and end, with helpers that turn each flag into a Boolean.
 */
package com.velravio.data.entity.response

import com.google.gson.annotations.SerializedName

data class ApiResponseDeviceInfo(
    @SerializedName("EVENT_PUSH_YN") val eventPushYn: String,
    @SerializedName("ORDER_PUSH_YN") val orderPushYn: String,
    @SerializedName("LATE_PUSH_YN") val latePushYn: String,
    @SerializedName("NOT_PUSH_START_TIME") val notPushStartTime: String,
    @SerializedName("NOT_PUSH_END_TIME") val notPushEndTime: String,
) {
    /**
     * Only the exact string "1" counts as agreement; any other value reads as false.
     */
    fun agreeEventPush(): Boolean {
        return eventPushYn == "1"
    }
    fun agreeOrderPush(): Boolean {
        return orderPushYn == "1"
    }
    fun agreeLatePush(): Boolean {
        return latePushYn == "1"
    }
}
