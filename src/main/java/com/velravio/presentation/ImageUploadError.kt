/*
 * On error, discards the code and message and passes null to the callback, if one is set.
 */
package com.velravio.presentation

import com.velravio.data.entity.response.ApiResponseImageUpload

class ImageUploadError(
    private val onResult: ((ApiResponseImageUpload?) -> Unit)?,
) {
    fun handleError(code: Int, message: String) {
        onResult?.invoke(null)
    }
}
