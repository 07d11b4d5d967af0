/*
 * Resolves a content Uri to a file path by reading the MediaStore DATA column of the first row the
 * query returns. It returns null for a null Uri, a null cursor, a missing column or any exception
 * while reading, and it closes every cursor it obtains.
 */
package cloud.ixmerio.sdk.common.utils

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore

class IxmeRioUriUtils {
    companion object {
        fun uri2path(context: Context, contentUri: Uri?): String? {
            if (contentUri == null) return null

            val proj: Array<String> = arrayOf(MediaStore.Images.Media.DATA)
            val cursor: Cursor? = context.contentResolver.query(contentUri, proj, null, null, null)
            // This moves from before the first row onto row one; on an empty cursor getString
            // throws, and the catch turns that into null.
            cursor?.moveToNext()
            return if (cursor == null) {
                null
            } else {
                try {
                    val columnIdx: Int = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                    if (columnIdx < 0) null else {
                        val imgPath: String? = cursor.getString(columnIdx)
                        imgPath
                    }
                } catch (e: Exception) {
                    null
                } finally {
                    cursor.close()
                }
            }
        }
    }
}
