/*
 * Copies an InputStream into an OutputStream through one reused byte buffer until end of stream,
 * returning the byte count; neither stream is closed.
 */
package app.io

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

@Throws(IOException::class)
fun InputStream.copyStream(out: OutputStream, bufferSize: Int = DEFAULT_BUFFER_SIZE): Long {
    val buffer = ByteArray(bufferSize)
    var len = read(buffer)
    var total = 0L
    while (len >= 0) {
        out.write(buffer, 0, len)
        total += len
        len = read(buffer)
    }
    return total
}
