/*
 * Saves bitmaps to JPEG files, decodes them back from a path, and loads thumbnails for content
 * URIs or MediaStore ids. saveToJpeg and makeBitmap work as a pair: the absolute path returned by
 * the first can be passed to the second. Each thumbnail loader turns any failure into a null
 * result rather than throwing.
 */
package cloud.ixmerio.sdk.common.extension

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.CancellationSignal
import android.provider.MediaStore
import android.util.Size
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

fun Bitmap.saveToJpeg(context: Context): String? {


    //Create the new file in the cache directory
    val filename = "thumbnail_${System.currentTimeMillis()}.jpg"
    // The name contains the current time in milliseconds, so each call normally makes a new file
    // in the app's cache directory.
    val file = File(context.cacheDir, filename)
    file.createNewFile()

    val stream = FileOutputStream(file)
    // Compress the bitmap and save it in jpeg format
    try {
        // Quality 100 is the highest JPEG setting. The Boolean result of compress is not checked,
        // so the path below is returned either way.
        compress(Bitmap.CompressFormat.JPEG, 100, stream)
    } catch (e :IOException){
        e.localizedMessage.debugIxmeRioLog()
    }finally {
        stream.close()
    }
    return file.absolutePath
}

fun String.makeBitmap() : Bitmap?{

    // The stream is opened outside the try, so a missing file throws FileNotFoundException to the
    // caller instead of returning null.
    val stream = FileInputStream(File(this))
    var bitmap: Bitmap? = null
    try {
        val bmOptions = BitmapFactory.Options()
        bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888

        // decodeStream returns null when the data cannot be decoded, so null comes back for
        // unreadable files as well as for caught exceptions.
        bitmap = BitmapFactory.decodeStream(stream, null, bmOptions)
        return bitmap
    } catch (e: Exception) {
        e.localizedMessage.debugIxmeRioLog()
    }finally {
        stream.close()
    }
    return bitmap
}


fun Context.thumbnail(uri : Uri, width : Int, height : Int , cancellationSignal: CancellationSignal ) : Bitmap?{
    // ContentResolver.loadThumbnail exists only from API 29, so older devices always get null.
    // Failures, including cancellation through the signal, also give null.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        try {
            contentResolver.loadThumbnail(uri, Size(width, height),cancellationSignal)
        } catch (e: Exception) {
            null
        }
    } else {
        null
    }
}

fun Context.imageThumbnail(id : Long) : Bitmap? =
    try {
        // Uses the legacy MediaStore thumbnail lookup by row id with the MINI_KIND size and no
        // decode options.
        MediaStore.Images.Thumbnails.getThumbnail(contentResolver, id, MediaStore.Images.Thumbnails.MINI_KIND, null)
    }catch (e :Exception){
        null
    }

fun Context.videoThumbnail(id : Long) : Bitmap? =
    try {
        MediaStore.Video.Thumbnails.getThumbnail(contentResolver, id, MediaStore.Images.Thumbnails.MINI_KIND, null)
    } catch (e : Exception){
        null
    }
