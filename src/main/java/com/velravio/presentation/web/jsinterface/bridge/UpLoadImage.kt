/*
 * Runs an image upload for the page and reports the outcome by running page JavaScript in
 * mainContainer. callAndroid asks ImageHelper for storage permission. On success, the chosen uri
 * and the uploadUrl go to mainViewModel.uploadImage, whose result goes to postImageUploaded. A
 * permission failure sends null to postImageUploaded. Because callAndroid returns null, the page
 * learns the result only through these callback scripts.
 */
package com.velravio.presentation.web.jsinterface.bridge

import android.webkit.JavascriptInterface
import app.application.logTagged
import app.common.ImageHelper
import com.velravio.data.entity.response.ApiResponseImageUpload
import com.velravio.presentation.MainActivity

class UpLoadImage(private val activity: MainActivity) {

    internal fun postImageUploaded(data: ApiResponseImageUpload?) {
        // A null data value, from a failed permission or a null response, or any unlisted code
        // falls through to else and calls imageUploadCancle. Every script is wrapped in try/catch,
        // so a page that lacks the function does not raise an error.
        when (data?.resultCode) {
            ApiResponseImageUpload.GO_LOGIN -> {
                activity.mainContainer.runScript("bType", "javascript:try{goLoginPage();}catch(err){}")
            }

            ApiResponseImageUpload.IMAGE_LIMIT -> {
                activity.mainContainer.runScript("bType", "javascript:try{imageLimit();}catch(err){}")
            }

            ApiResponseImageUpload.UPLOAD_OK -> {
                // 스크립트 문자열 안에 들어가므로 따옴표를 이스케이프
                val fileName = data.fileName.toString().replace("\\", "\\\\").replace("'", "\\'")
                activity.mainContainer.runScript("bType", "javascript:try{imageUploadApp('${fileName}');}catch(err){}")
            }

            else -> {
                activity.mainContainer.runScript("bType", "javascript:try{imageUploadCancle();}catch(err){}")
            }
        }
    }

    @JavascriptInterface
    fun callAndroid(uploadUrl: String?): String? {
        logTagged("::callAndroid")
        if (uploadUrl != null) {
            ImageHelper(activity).requestStoragePermission(
                onSuccess = { uri ->
                    activity.mainViewModel.uploadImage(
                        uploadUrl, uri
                    ) { result: ApiResponseImageUpload? ->
                        postImageUploaded(result)
                    }
                },
                onFail = {
                    postImageUploaded(null)
                }
            )
        }
        return null
    }
}
