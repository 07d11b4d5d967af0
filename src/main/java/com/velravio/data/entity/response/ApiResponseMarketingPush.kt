/*
 * Holds login and target flags; checkNeedPopup is true only when both equal 1.
 */
package com.velravio.data.entity.response

data class ApiResponseMarketingPush(val login: Int, val target: Int) {
    companion object {
        val LOGGED_IN = 1
        val PUSH = 1
    }

    fun checkNeedPopup(): Boolean =
        login == LOGGED_IN && target == PUSH
}
