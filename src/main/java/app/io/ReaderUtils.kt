/*
 * Copies every character from a Reader to a Writer in fixed-size chunks and counts them; readText
 * uses that copy to build one String, and neither function closes the reader or writer.
 */
package app.io

import java.io.Reader
import java.io.StringWriter
import java.io.Writer

fun Reader.copyReader(out: Writer, bufferSize: Int = DEFAULT_BUFFER_SIZE): Long {
    val buffer = CharArray(bufferSize)
    var len = read(buffer)
    var total = 0L
    // Only a read result of -1 ends the loop.
    while (len >= 0) {
        out.write(buffer, 0, len)
        total += len
        len = read(buffer)
    }
    return total
}

fun Reader.readText(): String {
    val buffer = StringWriter()
    copyReader(buffer)
    return buffer.toString()
}
