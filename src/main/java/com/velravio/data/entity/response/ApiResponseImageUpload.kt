/*
 * Response data class pairing a resultCode with a fileName; the companion names the codes 0, 1 and
 * 3.
 */
package com.velravio.data.entity.response

data class ApiResponseImageUpload(
    val resultCode: Int,
    val fileName: String
) {
    companion object {
        val UPLOAD_OK = 0
        val GO_LOGIN = 1
        val IMAGE_LIMIT = 3
    }
}
