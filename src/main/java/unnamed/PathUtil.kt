package unnamed

import okio.Path as CacheDirectory
import okio.Buffer as Buffer2
import okio.ByteString
import okio.ByteString.Companion.encodeUtf8

internal val SLASH = "/".encodeUtf8()
internal val BACKSLASH = "\\".encodeUtf8()
private val ANY_SLASH = "/\\".encodeUtf8()
internal val DOT = ".".encodeUtf8()
internal val DOT_DOT = "..".encodeUtf8()

internal fun CacheDirectory.lastSeparatorIndex(): Int = findLastSeparatorIndex()

internal fun CacheDirectory.getSeparator(): ByteString? = findSeparator()

// True if this path is '..' or ends with '/..', or
// in the case of windows, with '\..'
internal fun CacheDirectory.isDotDot(): Boolean = isDotDotPath()

internal fun CacheDirectory.getRootLength(): Int = findRootLength()

internal fun toSeparator(s: String): ByteString = parseSeparator(s)

internal fun CacheDirectory.resolve(
    child: CacheDirectory,
    normalize: Boolean
): CacheDirectory {
    // An absolute child, or one with a volume letter, replaces the base entirely.
    if (child.isAbsolute || child.volumeLetter != null) {
        return child
    }

    // Separator preference is the base's own, then the child's, then the platform default, so
    // "a\b" resolve "c" joins with a backslash.
    var separator = this.findSeparator()

    if (separator == null) {
        separator = child.findSeparator()
        if (separator == null) {
            separator = parseSeparator(CacheDirectory.DIRECTORY_SEPARATOR)
        }
    }

    val buffer = Buffer2()
    buffer.write(this.bytes)
    // An empty base gets no separator, so resolving "a" against "" gives "a", not "/a".
    if (buffer.size > 0L)
        buffer.write(separator)
    buffer.write(child.bytes)

    return parsePath(buffer, normalize)
}

internal fun String.toPath(normalize: Boolean): CacheDirectory {
    return parsePath(Buffer2().writeUtf8(this), normalize)
}

/**
 * A forward slash anywhere wins, so "a/b\c" returns 1, not 3.
 */
private fun CacheDirectory.findLastSeparatorIndex(): Int {
    val index = bytes.lastIndexOf(SLASH)
    if (index != -1) {
        return index
    } else {
        return bytes.lastIndexOf(BACKSLASH)
    }
}

/**
 * Forward slash is preferred when a path contains both kinds.
 */
private fun CacheDirectory.findSeparator(): ByteString? {
    if (bytes.indexOf(SLASH) != -1) {
        return SLASH
    }
    if (bytes.indexOf(BACKSLASH) != -1) {
        return BACKSLASH
    }
    return null
}

// True if this path is '..' or ends with '/..', or
// in the case of windows, with '\..'
private fun CacheDirectory.isDotDotPath(): Boolean {
    if (!bytes.endsWith(DOT_DOT)) {
        return false
    }

    if (bytes.size == 2) {
        return true
    }

    // Checks the single byte just before the trailing "..".
    if (bytes.rangeEquals(bytes.size - 3, SLASH, 0, 1)) {
        return true
    }

    if (bytes.rangeEquals(bytes.size - 3, BACKSLASH, 0, 1)) {
        return true
    }

    return false
}

/**
 * Returns -1 for no root. "C:\" gives 3 and "\\srv\x" gives 5, the index of the backslash after
 * the server name. "C:" alone has no root here.
 */
private fun CacheDirectory.findRootLength(): Int {
    if (bytes.size == 0) {
        return -1
    }

    if (bytes[0] == '/'.code.toByte()) {
        return 1
    }

    if (bytes[0] == '\\'.code.toByte()) {
        // get shared name
        if (bytes.size > 2 && bytes[1] == '\\'.code.toByte()) {
            val index = bytes.indexOf(BACKSLASH, 2)
            return if (index == -1) bytes.size else index
        }
        // no shared name
        return 1
    }

    // is it ':\' format?
    if (bytes.size > 2 && bytes[1] == ':'.code.toByte() && bytes[2] == '\\'.code.toByte()) {
        val c = bytes[0].toInt().toChar()
        if (c in 'a'..'z' || c in 'A'..'Z') {
            return 3
        }
    }

    return -1
}

private fun Buffer2.isWindowsVolume(
    separator: ByteString
): Boolean {
    // Only backslash-separated paths can carry a volume such as "c:".
    if (separator != BACKSLASH) return false
    if (size < 2L) return false
    if (this[1L] != ':'.code.toByte()) return false

    val c = this[0L].toInt().toChar()
    return c in 'a'..'z' || c in 'A'..'Z'
}

/** Canonicalizes [buffer] and returns it as a path. */
internal fun parsePath(buffer: Buffer2, normalize: Boolean): CacheDirectory {
    val result = Buffer2()
    var separator: ByteString? = null

    // Get the root. Possible sequences are "/", "c:", "c:\", "//", and "\\".
    var leadingSeparators = 0
    loop@ while (true) {
        when {
            buffer.rangeEquals(0L, SLASH) -> {
                val b = buffer.readByte()
                if (separator == null) separator = byteToSeparator(b)
            }
            buffer.rangeEquals(0L, BACKSLASH) -> {
                val b = buffer.readByte()
                if (separator == null) separator = byteToSeparator(b)
            }
            else -> break@loop
        }
        leadingSeparators++
    }

    // Leading forward slashes collapse to one "/"; only a double backslash is kept as a UNC
    // prefix.
    val isDoubleSlashUncPath = leadingSeparators >= 2 && separator == BACKSLASH
    if (isDoubleSlashUncPath) {
        // Got \\name. Include it as a prefix.
        result.write(separator!!)
        result.write(separator)
    } else if (leadingSeparators > 0) {
        // Got a leading separator. Preserve it in the canonical path.
        result.write(separator!!)
    } else {

        // Got a Windows volume letter, write it (with its separator, if any) to the new path.
        // If we encounter a UNC (eg. \\name), this section is skipped.
        var nextSlash = buffer.indexOfElement(ANY_SLASH)
        // With no leading separator, the first separator in the rest of the path decides, else the
        // platform default.
        if (separator == null) {
            separator = if (nextSlash == -1L) parseSeparator(CacheDirectory.DIRECTORY_SEPARATOR) else byteToSeparator(
                buffer[nextSlash]
            )
        }
        if (buffer.isWindowsVolume(separator)) {
            // "c:\a" has its first separator at index 2, so "c:\" (3 bytes) is copied; "c:a"
            // copies just "c:".
            if (nextSlash == 2L) {
                result.write(buffer, 3L)
            } else {
                result.write(buffer, 2L)
            }
        }
    }

    // True if the path has a root; '..' segments directly under it are dropped.
    val canClampToRoot = result.size > 0L

    // Collect the segments, skipping '.' and empty ones and resolving '..' where allowed.
    val segments = mutableListOf<ByteString>()
    while (!buffer.exhausted()) {
        val nextSlash = buffer.indexOfElement(ANY_SLASH)

        val segment = if (nextSlash == -1L) {
            buffer.readByteString()
        } else {
            // Also consumes the separator that ended this segment.
            buffer.readByteString(nextSlash).also { buffer.readByte() }
        }

        when (segment) {
            DOT_DOT -> when {
                // A ".." directly under a root is dropped even without normalize.
                canClampToRoot && segments.isEmpty() -> Unit
                // "a/../.." gives "..": the first ".." removes "a", and the second has nothing it
                // may remove, so it is kept.
                normalize && (canClampToRoot || segments.isNotEmpty() && segments.last() != DOT_DOT) -> {
                    // A UNC path (eg. `\\name`) keeps its first segment.
                    if (!(isDoubleSlashUncPath && segments.size == 1)) {
                        segments.removeLast()
                    }
                }
                else -> segments += segment
            }
            // Given "/.", just return "/"
            DOT -> continue
            // Empty segments are skipped; an empty result becomes "." below.
            ByteString.EMPTY -> continue
            else -> segments += segment
        }
    }

    // Segments are rejoined with a single separator, so "a\b/c" becomes "a\b\c".
    for ((index, segment) in segments.withIndex()) {
        if (index > 0) result.write(separator)
        result.write(segment)
    }

    if (result.size == 0L) {
        result.write(DOT)
    }

    return CacheDirectory(result.readByteString())
}

/**
 * Callers pass only bytes already matched as a slash or backslash.
 */
private fun byteToSeparator(b: Byte): ByteString {
    return when (b) {
        '/'.code.toByte() -> SLASH
        '\\'.code.toByte() -> BACKSLASH
        else -> throw IllegalArgumentException("not a directory separator: $b")
    }
}

private fun parseSeparator(s: String): ByteString {
    return when (s) {
        "/" -> SLASH
        "\\" -> BACKSLASH
        else -> throw IllegalArgumentException("not a directory separator: $s")
    }
}
