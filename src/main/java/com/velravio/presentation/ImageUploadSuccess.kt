/*
 * Forwards the upload result, null included, to the callback when one was supplied.
 */
package com.velravio.presentation

import com.velravio.data.entity.response.ApiResponseImageUpload

class ImageUploadSuccess(
    private val onResult: ((ApiResponseImageUpload?) -> Unit)?,
) {
    fun handleResponse(upload: ApiResponseImageUpload?) {
        onResult?.invoke(upload)
    }
}
