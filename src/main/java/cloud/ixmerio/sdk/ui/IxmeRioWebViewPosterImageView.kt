package cloud.ixmerio.sdk.ui

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import cloud.ixmerio.sdk.RoundedOutlineProvider
import com.bumptech.glide.Glide

/**
 * The poster behind the video: an image loaded from the page's poster URL, or a frame taken from
 * the player. A landscape video's frame is shown whole, a portrait one fills the view.
 */
class IxmeRioWebViewPosterImageView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attributeSet, defStyleAttr) {

    init {
        scaleType = ScaleType.CENTER_CROP
    }

    fun setImage(url: String) {
        scaleType = ScaleType.CENTER_CROP
        Glide.with(this).load(url).into(this)
    }

    fun setImage(bitmap: Bitmap, isLandscapeVideo: Boolean) {
        scaleType = if (isLandscapeVideo) ScaleType.FIT_CENTER else ScaleType.CENTER_CROP
        setImageBitmap(bitmap)
    }

    fun setCornerRoundedEnabled(enabled: Boolean) {
        outlineProvider = if (enabled) RoundedOutlineProvider() else android.view.ViewOutlineProvider.BACKGROUND
        clipToOutline = enabled
    }
}
