package app.io

import java.io.File

/**
 * Extension function to get the file extension of a file.
 *
 * @return The file extension of the file. The file extension is obtained using the [substringAfterLast] function on the file name,
 * with the dot as the extension separator and an empty string as the default value.
 */
val File.extension: String get() = name.substringAfterLast('.', "")
