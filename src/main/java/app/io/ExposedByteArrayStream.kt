/*
 * Lets callers read the stream's internal array directly instead of copying it as toByteArray
 * does.
 */
package app.io

import java.io.ByteArrayOutputStream

internal class ExposedByteArrayStream(
    size: Int
) : ByteArrayOutputStream(size) {

    /**
     * The array can be longer than the written data; only the first size() bytes are content.
     */
    val buffer: ByteArray
        get() = buf
}
