/*
 * Holds login and sucess flags; checkNeedPopup is true only when login is 1 and sucess is 0.
 */
package com.velravio.data.entity.response

data class ApiResponseRelaypang(val login: Int, val sucess: Int) {
    companion object {
        val LOGGED_IN = 1

        val RELAYPANG_ING = 0
    }

    fun checkNeedPopup(): Boolean = login == LOGGED_IN && sucess == RELAYPANG_ING
}
