/*
 * Turns a content Uri into a multipart upload part and works out a file extension, both through
 * the application's content resolver. The part is named by the Uri's display name. Its body
 * streams the content only when OkHttp writes the request, so the Uri must still be readable at
 * that point.
 */
package app.application

import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import com.velravio.MainApplication
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source

fun Uri.toMultipartPart(fileName: String): MultipartBody.Part? = MainApplication.getInstance().contentResolver.let { contentResolver ->
    contentResolver.query(this, null, null, null, null)?.let { cursor ->
        if (!cursor.moveToNext()) {
            cursor.close()
            return@let null
        }
        val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
        if (index < 0) {
            cursor.close()
            return@let null
        }
        val displayName = cursor.getString(index)
        val requestBody = object: RequestBody() {
            override fun contentType(): MediaType? = contentResolver.getType(this@toMultipartPart)?.toMediaType()
            override fun writeTo(sink: BufferedSink) {
                contentResolver.openInputStream(this@toMultipartPart)?.source().let {
                    it!!.use { source -> sink.writeAll(source) }
                }
            }
        }
        cursor.close()
        MultipartBody.Part.createFormData(fileName, displayName, requestBody)
    }
}

fun Uri.getFileExtension(): String = MainApplication.getInstance().contentResolver.getType(this)?.let { mimeType ->
    MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
} ?: this.toString().let { it.substring(it.lastIndexOf('.') + 1) }

@JvmName("fileExtensionOf")
fun getFileExtension(uri: Uri): String = uri.getFileExtension()
