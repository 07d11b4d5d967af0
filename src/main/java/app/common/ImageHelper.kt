/*
 * Gets an image URI from the camera or the gallery after runtime permission checks, and loads
 * remote images into ImageViews with Glide, optionally dimmed by a color matrix. On the instance
 * side, requestStoragePermission shows a two-item chooser once storage permission is granted. The
 * chosen index leads either to requestCameraPermission and then captureImage, or to
 * pickFromGallery, and results reach the caller only through the onSuccess and onFail lambdas it
 * passed in. The companion side chooses GIF or static loading from the URL text. A failed GIF load
 * is retried as a static image, and the dim filter goes on the ImageView for GIFs but on a mutated
 * drawable copy for static images.
 */
package app.common

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import androidx.core.content.FileProvider
import app.application.logMessage
import app.application.logTagged
import app.page.InitActivityBase
import app.resources2.AppStringRes
import app.resources2.LayoutResources
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import java.io.File
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Receives the content URI of the captured or picked image.
 */
typealias ImageResultHandler = (uri:Uri) -> Unit

class ImageHelper (
    val activity:InitActivityBase
){
    /**
     * Reached only from requestCameraPermission after permission succeeds. It creates a cache
     * file, wraps it in a content URI and hands that URI to the activity's launcher, whose
     * callback decides success or failure.
     */
    private fun captureImage(
        onSuccess: ImageResultHandler,
        onFail: ((msg:String?) -> Unit )?) {

        var pictureUri: Uri? = null
        var file: File? = null

        // An IOException is logged and not rethrown; file stays null, so control falls through to
        // the onFail call in the final else branch.
        try {
            file = CacheFiles.createImageFile(activity, ImageType.IMAGE)
        } catch (ex: IOException) {
            logTagged(" + error: ${ex}")
        }

        if(file != null){
            // The authority must match a FileProvider declared for the app, and the file must lie
            // under one of that provider's configured paths.
            pictureUri = FileProvider.getUriForFile(
                activity,
                "com.example.app.fileprovider",
                file
            )
        }

        if (pictureUri != null) {
            activity.launchUriForResult(pictureUri) { result ->
                val data = result.data?.data ?: pictureUri
                // Success needs RESULT_OK. The camera writes to pictureUri (its EXTRA_OUTPUT) and
                // usually returns no data URI, so pictureUri is taken then.
                if (result.resultCode == Activity.RESULT_OK && data != null) {
                    onSuccess(data)
                } else {
                    onFail?.invoke("\ud30c\uc77c \uc815\ubcf4\ub97c \uac00\uc838\uc624\ub294\ub370 \uc2e4\ud328 \ud558\uc600\uc2b5\ub2c8\ub2e4.")
                }
            }
        } else {
            onFail?.invoke("\ud30c\uc77c \uc815\ubcf4\ub97c \uac00\uc838\uc624\ub294\ub370 \uc2e4\ud328 \ud558\uc600\uc2b5\ub2c8\ub2e4.")
        }
    }

    /**
     * Any result code other than RESULT_OK, or a result with no data URI, goes to onFail; unlike
     * captureImage there is no fallback URI.
     */
    fun pickFromGallery(
        onSuccess: ImageResultHandler,
        onFail: ((msg: String?) -> Unit)?
    ) {
        activity.launchCallbackForResult { result ->
            val uri = result.data?.data
            if (result.resultCode == Activity.RESULT_OK && uri != null) {
                onSuccess(uri)
            } else {
                onFail?.invoke("\ud30c\uc77c \uc815\ubcf4\ub97c \uac00\uc838\uc624\ub294\ub370 \uc2e4\ud328 \ud558\uc600\uc2b5\ub2c8\ub2e4.")
            }
        }
    }

    /**
     * Entry point for choosing an image: a storage grant opens the camera/gallery chooser, and any
     * other outcome reports onFail with an empty message.
     */
    fun requestStoragePermission(onSuccess: ImageResultHandler, onFail: (String?) -> Unit) {
        PermissionHelper.checkPermissions(activity, object : PermissionHelper.PermissionCallback {
            override fun onSuccess() {
                // Shows the camera / gallery choice on the main thread
                CoroutineScope(Dispatchers.Main).launch {
                    // The item index passed to onItemClicked is the position in the
                    // array_profile_pic entries.
                    val popupList = activity.createDialogBuilder(activity)
                        .setTitle(AppStringRes.image_select_title)
                        .setItems(LayoutResources.array_profile_pic) { dialog, index ->
                            onItemClicked(onSuccess, onFail, dialog, index)
                        }
                        .setCancelable(true)
                        .setOnCancelListener { dialog ->
                            onDialogCancelled(onFail, dialog)
                        }

                    popupList.create().show()
                }
            }

            override fun onPermissionsResult(
                beforeDenied: List<String>,
                afterDenied: List<String>,
                absolutelyDenial: List<String>
            ) {
                // The first branch needs at least one permanently denied permission and an
                // unchanged denied count across the request. For example, beforeDenied 1,
                // afterDenied 1, absolutelyDenial 1 takes it, passing both lists to
                // handleDeniedPermissions with onFail as its callback; afterDenied 0 falls to the
                // else branch and fails at once.
                if (absolutelyDenial.isNotEmpty() && beforeDenied.size == afterDenied.size) {
                    PermissionHelper.handleDeniedPermissions(activity, afterDenied + absolutelyDenial) {
                        onFail("")
                    }
                } else {
                    onFail("")
                }
            }
        }, PermissionType.STORAGE)
    }

    /**
     * Called from the chooser's camera item; a grant goes straight to captureImage with the same
     * callbacks.
     */
    fun requestCameraPermission(onSuccess: ImageResultHandler, onFail: (String?) -> Unit) {
        PermissionHelper.checkPermissions(activity, object : PermissionHelper.PermissionCallback {
            override fun onSuccess() {
                captureImage(onSuccess, onFail)
            }

            override fun onPermissionsResult(
                beforeDenied: List<String>,
                afterDenied: List<String>,
                absolutelyDenial: List<String>
            ) {
                // Same decision as in requestStoragePermission, applied to the camera permission
                // result.
                if (absolutelyDenial.isNotEmpty() && beforeDenied.size == afterDenied.size) {
                    PermissionHelper.handleDeniedPermissions(activity, afterDenied + absolutelyDenial) {
                        onFail("")
                    }
                } else {
                    onFail("")
                }
            }
        }, PermissionType.CAMERA)
    }

    // 0: camera, 1: gallery
    private fun onItemClicked(
        onSuccess: ImageResultHandler,
        onFail: (String?) -> Unit,
        dialog: DialogInterface,
        index: Int
    ) {
        // The chooser is closed before the next permission request or picker launch starts.
        dialog.dismiss()

        // An index other than 0 or 1 matches no branch, so neither callback runs.
        when (index) {
            0 -> requestCameraPermission(onSuccess, onFail)
            1 -> pickFromGallery(onSuccess, onFail)
        }
    }

    /**
     * Runs when the cancelable chooser is dismissed without a choice, and reports a fixed message
     * through onFail.
     */
    private fun onDialogCancelled(onFail: (String?) -> Unit, dialog: DialogInterface) {
        onFail("\ucde8\uc18c \ub418\uc5c8\uc2b5\ub2c8\ub2e4")
    }


    /**
     * A named companion, so callers use ImageHelper.loadImage and the other members without an
     * ImageHelper instance.
     */
    companion object ImageLoader {


        /**
         * @param withDim whether the dim effect is applied to the image
         * @param dimConfig colour settings of the dim effect
         * @param onReady called when the image has loaded
         * @param onFail  called when the image could not be loaded
         */
        fun loadImage(
            context: Context,
            imageUrl: String,
            imageView: ImageView,
            withDim: Boolean = true,
            dimConfig: DimConfig = DimConfig(),
            onReady: (() -> Unit)? = null,
            onFail: ((String?) -> Unit)? = null
        ) {

            // Only exceptions thrown while starting the request are caught here; asynchronous load
            // failures arrive through the listeners' onLoadFailed.
            try{
                if (isGifUrl(imageUrl)){
                    loadGif(context, imageUrl, imageView, withDim, dimConfig, onReady, onFail)
                } else {
                    loadStaticImage(context, imageUrl, imageView, withDim, dimConfig, onReady, onFail)
                }


            } catch (e: Exception) {
                onFail?.invoke(e.message)
            }
        }

        /** Loads a GIF; falls back to a static image on failure **/
        private fun loadGif(
            context: Context,
            imageUrl: String,
            imageView: ImageView,
            withDim: Boolean,
            dimConfig: DimConfig,
            onReady: (() -> Unit)?,
            onFail: ((String?) -> Unit)?
        ){
            // Loads into imageView itself, so Glide sets the animated drawable on the view.
            Glide.with(context)
                .asGif()
                .load(imageUrl)
                .listener(object : RequestListener<GifDrawable>{

                    override fun onResourceReady(
                        resource: GifDrawable,
                        model: Any,
                        target: Target<GifDrawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {

                        // Posted so the filter is set after Glide, allowed by the false return,
                        // has put the GIF into the view; dimming uses the view's colorFilter
                        // rather than the drawable.
                        if (withDim) imageView.post{applyDim(imageView, dimConfig)}
                        onReady?.invoke()
                        return false
                    }

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<GifDrawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        loadStaticImage(context, imageUrl, imageView, withDim, dimConfig, onReady, onFail)
                        // Returning true marks the failure as handled, so Glide does not set an
                        // error drawable. The static retry then reports onReady or onFail, which
                        // means onFail is reached only through that path.
                        return true
                    }


                }).into(imageView)
        }


        /**
         * Loads into a CustomTarget rather than the view, so the view receives an image only from
         * onResourceReady below. The default CustomTarget constructor requests the original size,
         * and centerCrop applies to that.
         */
        fun loadStaticImage(
            context: Context,
            imageUrl: String,
            imageView: ImageView,
            withDim: Boolean,
            dimConfig: DimConfig,
            onReady: (() -> Unit)?,
            onFail: ((String?) -> Unit)?
        ){
            Glide.with(context).load(imageUrl)
                .centerCrop()
                .listener(object : RequestListener<Drawable> {
                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        first: Boolean
                    ): Boolean {
                        onReady?.invoke()
                        // False lets Glide go on and deliver the drawable to the CustomTarget.
                        return false
                    }

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        first: Boolean
                    ): Boolean {

                        // With a null exception the interpolation yields the text "null" in the
                        // message.
                        val msg = "\uc774\ubbf8\uc9c0 \ub85c\ub4dc \uc2e4\ud328: ${e?.message}"
                        logMessage(msg)
                        onFail?.invoke(msg)
                        return false
                    }
                })
                .into(object: CustomTarget<Drawable>(){
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable?>?
                    ) {

                        if(withDim){
                            // Filter a mutated copy so the shared drawable stays untouched
                            val mutated = resource.constantState?.newDrawable()?.mutate()
                            val colorMatrix = buildColorMatrix(dimConfig)
                            val filter = ColorMatrixColorFilter(colorMatrix)
                            mutated?.colorFilter = filter
                            // If the drawable has no constant state, mutated is null and the view
                            // is given no image.
                            imageView.setImageDrawable(mutated)
                        } else {
                            imageView.setImageDrawable(resource)
                        }

                    }

                    // Nothing is released here; the view keeps the drawable last set.
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
        }


        /**
         * With the defaults, setScale is the last step, so each color channel is multiplied by
         * 0.97 and alpha by 1. A red value of 200 becomes 194.
         */
        private fun buildColorMatrix(dimConfig: DimConfig): ColorMatrix{
            return ColorMatrix().apply {
                setSaturation(dimConfig.saturation)
                setScale(dimConfig.redScale, dimConfig.greenScale, dimConfig.blueScale, dimConfig.alphaScale)
            }
        }


        fun isGifUrl(imageUrl: String): Boolean {
            val lowerUrl = imageUrl.lowercase(Locale.ROOT)
            return lowerUrl.contains(".gif") ||
                    lowerUrl.contains("gif") ||
                    lowerUrl.contains("image/gif")
        }



        /**
         * Replaces any existing color filter on the view; failures are logged and not passed to
         * the caller.
         */
        fun applyDim(imageView: ImageView, dimConfig: DimConfig) {
            try {
                val colorMatrix = buildColorMatrix(dimConfig)
                val filter = ColorMatrixColorFilter(colorMatrix)
                imageView.colorFilter = filter
            } catch (e: Exception) {
                logMessage("ImageView dim \ud6a8\uacfc \uc801\uc6a9 \uc2e4\ud328: ${e.message}")
            }
        }


        /**
         *  @param saturation passed to ColorMatrix.setSaturation
         *  @param redScale red factor for ColorMatrix.setScale
         *  @param greenScale green factor for ColorMatrix.setScale
         *  @param blueScale blue factor for ColorMatrix.setScale
         *  @param alphaScale alpha factor for ColorMatrix.setScale
         */
        data class DimConfig(
            val saturation: Float = 1.0f,
            val redScale: Float = 0.97f,
            val greenScale: Float =  0.97f,
            val blueScale: Float = 0.97f,
            val alphaScale: Float = 1f
        )
    }



}
