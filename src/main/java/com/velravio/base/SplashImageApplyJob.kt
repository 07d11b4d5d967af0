/*
 * Shows a splash image in the given view and records that choice in the activity's preferences.
 * When imagePath is present, that path is shown and stored together with its file name. Otherwise
 * the default path is shown and both stored values are cleared.
 */
package com.velravio.base

import android.widget.ImageView
import app.page.InitActivityBase
import com.velravio.common.extension.isNotNullEmpty

/**
 * 스플래시 저장 및 적용
 */
internal class SplashImageApplyJob(
    private val activity: InitActivityBase,
    private val imageView: ImageView,
    private val imagePath: String,
    private val imageFileName: String,
    private val defaultPath: String,
) {
    fun run() {
        activity.apply {
            // For example, imagePath "a.png" loads a.png and saves it together with imageFileName.
            if (imagePath.isNotNullEmpty()) {
                loadSplash(imageView, imagePath)
                initViewModel.localDataUseCase.getPreference().also {
                    it.splashImagePath = imagePath
                    it.splashImageFileName = imageFileName
                }
            } else {
                loadSplash(imageView, defaultPath)
                initViewModel.localDataUseCase.getPreference().also {
                    // Both stored fields are reset, so no earlier image stays recorded.
                    it.splashImagePath = ""
                    it.splashImageFileName = ""
                }
            }
        }
    }
}
