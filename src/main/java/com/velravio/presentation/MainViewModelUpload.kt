/*
 * Builds a timestamped multipart image part from a content Uri, splits the slash-delimited path
 * into three segments for the remote upload call, and passes the outcome to the caller's callback
 * through the success and error handlers.
 */
package com.velravio.presentation

import android.net.Uri
import app.common.DateUtil
import app.application.getFileExtension
import app.application.handleErrorSuspend
import app.application.handleSuccessSuspend
import app.application.toMultipartPart
import com.velravio.data.entity.response.ApiResponseImageUpload
import okhttp3.MultipartBody

suspend fun MainViewModel.uploadImage(uri: Uri, path: String, callback: ((ApiResponseImageUpload?) -> Unit)?) {
    val fileName = "image_${DateUtil.formatNow("yyyyMMddHHmmss")}.${getFileExtension(uri)}"
    val uploadFile: MultipartBody.Part? = uri.toMultipartPart(fileName)
    // A path such as "/a/b/c" splits into ["", "a", "b", "c"] (size 4), so segments 1 to 3 feed
    // the request; any other shape reports null instead.
    val paths = path.split("/").toTypedArray()

    if (uploadFile == null || paths.size != 4) {
        callback?.invoke(null)
    } else {
        val remote = remoteDataSource
        val result = remote.uploadImage(paths[1], paths[2], paths[3], uploadFile)
        handleSuccessSuspend(result) { ImageUploadSuccess(callback).handleResponse(it as? ApiResponseImageUpload) }
        handleErrorSuspend(result) { code, message -> ImageUploadError(callback).handleError(code, message.orEmpty()) }
    }
}
