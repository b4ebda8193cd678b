package unnamed

import java.io.BufferedReader
import java.io.Reader
import java.io.StringWriter
import java.io.Writer

/**
 * Calls [action] for each line of this reader and closes the reader afterwards.
 *
 * @param action function to process the lines.
 */
fun Reader.forEachLine(action: (line: String) -> Unit) {
    // Wraps only when not already buffered, avoiding a second buffer.
    val reader = if (this is BufferedReader) this else BufferedReader(this, DEFAULT_BUFFER_SIZE)
    // use closes the reader even if action throws.
    reader.use { it.lineSequence().forEach(action) }
}

/** Default buffer size for copying and buffering readers. */
private const val DEFAULT_BUFFER_SIZE = 8 * 1024

/**
 * Returns the sequence of lines of this reader.
 *
 * The sequence can be iterated only once and does not close this reader.
 */
fun BufferedReader.lineSequence(): Sequence<String> = LinesSequence(this).constrainOnce()

/**
 * Reads all lines of this reader into a list and closes the reader.
 */
fun Reader.readLines(): List<String> {
    val result = ArrayList<String>()
    // forEachLine closes the reader once all lines are read.
    forEachLine { result.add(it) }
    return result
}

/**
 * Copies this reader to the given output [out] writer, returning the number of characters copied.
 *
 * The given [out] writer is not flushed in any way.
 */
fun Reader.copyTo(out: Writer, bufferSize: Int = DEFAULT_BUFFER_SIZE): Long {
    var charsCopied: Long = 0
    val buffer = CharArray(bufferSize)
    var chars = read(buffer)
    // read returns -1 at end of stream; a 0 result keeps looping.
    while (chars >= 0) {
        out.write(buffer, 0, chars)
        // Counted as Long so totals past Int.MAX_VALUE do not overflow.
        charsCopied += chars
        chars = read(buffer)
    }
    return charsCopied
}

/**
 * Reads this reader content into a string.
 */
fun Reader.readText(): String {
    val buffer = StringWriter()
    copyTo(buffer)
    return buffer.toString()
}
