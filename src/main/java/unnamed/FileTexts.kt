package unnamed

import java.io.File

/**
 * Reads the whole file at this path as UTF-8 text. A missing or unreadable file throws IOException.
 */
fun String.readFileText(): String = File(this).readText()
