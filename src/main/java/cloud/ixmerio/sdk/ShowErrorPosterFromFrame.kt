package cloud.ixmerio.sdk

import android.graphics.Bitmap
import android.view.TextureView
import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Only a TextureView can give a bitmap, so other surfaces show no poster. The frame is captured
 * on the main thread.
 */
internal suspend fun VideoViewActivity.showErrorPosterFromFrame() {
    withContext(Dispatchers.Main) {
        playerView.videoSurfaceView?.let { textureView ->
            when (textureView) {
                is TextureView -> {
                    textureView.bitmap
                }
                else -> {
                    null
                }
            }
        }
    }?.let { bitmap: Bitmap ->
        errorImageView.setImage(bitmap, presenter.isLandscapeVideo)
        errorImageView.visibility = View.VISIBLE
    }
}
