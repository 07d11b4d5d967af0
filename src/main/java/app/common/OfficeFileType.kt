/*
 * Lists the office and document formats by extension and MIME type, and decides from a URL's
 * extension whether it points to one of them.
 */
package app.common

import android.webkit.MimeTypeMap

enum class OfficeFileType(private val extension: String, private val mimeType: String) {
    PPT("ppt", "application/vnd.ms-powerpoint"),
    XLS("xls", "application/vnd.ms-excel"),
    XLSX("xlsx", "application/vnd.ms-excel"),
    PDF("pdf", "application/pdf"),
    HWP("hwp", "application/vnd.hancom.*");

    fun getExtension(): String {
        return this.extension
    }

    companion object {
        fun isOfficeFile(url: String): Boolean = isOfficeUrl(url)

        fun isOfficeUrl(url: String): Boolean {
            MimeTypeMap.getSingleton()
            // The extension comes from the URL text alone. It is compared case-sensitively against
            // the five entries: a URL ending in report.pdf gives pdf and returns true, while one
            // ending in report.docx returns false.
            val extension = MimeTypeMap.getFileExtensionFromUrl(url)
            return extension != null && values().any { it.getExtension() == extension }
        }
    }
}
