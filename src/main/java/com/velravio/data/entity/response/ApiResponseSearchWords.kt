/*
 * Search word response whose recentlyWords exposes contents, substituting an immutable empty list
 * when contents is null.
 */
package com.velravio.data.entity.response

import java.util.Collections

data class ApiResponseSearchWords(
    val returnCode: String,
    val returnMsg: String,
    val contents: List<String>?,
) {
    val recentlyWords: List<String>
        get() = when (contents) {
            null -> Collections.emptyList()
            else -> contents
        }
}
