/*
 * Builds and parses coil3 Uri values. create assembles the URI string from whichever components
 * are non-null. parseRelative scans a string into scheme, authority, path, query and fragment and
 * percent-decodes each one. getPath and getPathSegments rebuild the path from the stored path.
 * parseRelative converts a custom separator to '/' before scanning and stores that separator in
 * the result, and getPath joins segments with it.
 */
package unnamed

import okio.Path as CacheDirectory
import coil3.Uri as UriComponents
import kotlin.math.max
import kotlin.math.min

internal fun create(
    scheme: String? = null,
    authority: String? = null,
    path: String? = null,
    query: String? = null,
    fragment: String? = null,
    separator: String? = CacheDirectory.DIRECTORY_SEPARATOR
): UriComponents{
    // Only the all-null case is rejected. Any other mix is accepted; for example, only query q=1
    // gives ?q=1.
    if (scheme == null && authority == null && path == null && query == null && fragment == null) {
        throw IllegalArgumentException("At least one of scheme, authority, path, query, or fragment must be non-null.")
    }
    return UriComponents(
        buildUriString(scheme, authority, path, query, fragment),
        separator,
        scheme,
        authority,
        path,
        query,
        fragment
    )
}
private fun buildUriString(scheme: String?, authority: String?, path: String?, query: String?, fragment: String?): String {
    val sb = StringBuilder()
    if (scheme != null) {
        sb.append(scheme)
        sb.append(':')
    }
    if (authority != null) {
        sb.append("//")
        sb.append(authority)
    }
    if (path != null) {
        sb.append(path)
    }
    if (query != null) {
        sb.append('?')
        sb.append(query)
    }
    if (fragment != null) {
        sb.append('#')
        sb.append(fragment)
    }
    return sb.toString()
}
internal fun getPath(uri:UriComponents): String? {
    val segments = getPathSegments(uri)
    if (segments.isEmpty()) return null
    // Safe to assert here, because getPathSegments returns an empty list when the path is null.
    val basePath = uri.path!!
    val separator = uri.separator
    val leadingSlash = if (basePath.startsWith(separator)) separator else ""
    // Empty segments have been dropped and only a leading separator is kept, so the path /a//b/
    // with separator / becomes /a/b.
    return segments.joinToString(separator = separator, prefix = leadingSlash)
}
private fun safeLength(s: String?) = s?.length ?: 0
internal fun getPathSegments(uri:UriComponents): List<CharSequence> {
    val path = uri.path ?: return emptyList()
    val segments = mutableListOf<CharSequence>()
    var start = -1
    // start holds the index of the last '/' seen, or -1 before the first one. Each pass takes the
    // text up to the next '/' or the end and keeps it only if non-empty, so a//b yields a and b.
    while (start < path.length) {
        var end = path.indexOf('/', start + 1)
        if (end == -1) end = path.length
        val segment = path.substring(start + 1, end)
        if (segment.isNotEmpty()) segments += segment
        start = end
    }
    return segments
}

fun parseRelative(uri: String, separator: String = CacheDirectory.DIRECTORY_SEPARATOR): UriComponents {
    val original = uri
    // The scan runs on the converted string, but the // check after a colon reads the original
    // text.
    val uri = if (separator != "/") uri.replace(separator, "/") else uri
    var colon = -1
    var fragment = -1
    var path = -1
    var query = -1
    var slash = -1
    var firstColon = true
    var i = 0
    while (i < uri.length) {
        when (uri[i]) {
            ':' -> if (firstColon && query == -1 && fragment == -1) {
                if ((i + 2) < original.length && original[i + 1] == '/' && original[i + 2] == '/') {
                    slash = i + 3
                    firstColon = false
                    colon = i
                    // skip the "//" that opens the authority
                    i += 2
                } else if (uri == original) {
                    path = i + 1
                    colon = i
                    i = path
                    slash = i
                }
            }

            '/' -> if (path == -1 && query == -1 && fragment == -1) {
                // The first '/' before any query or fragment opens the path. With no authority
                // seen yet, the path starts at index 0, so a/b keeps its whole text as the path.
                path = if (slash == -1) 0 else i
                firstColon = false
            }

            '?' -> if (query == -1 && fragment == -1)
                query = i + 1

            '#' -> if (fragment == -1)
                fragment = i + 1
        }
        i++
    }
    val len = uri.length
    // The path ends at whichever of ? or # comes first, or at the end of the string if there is
    // neither.
    val pathEnd = min(if (query == -1) Int.MAX_VALUE else query - 1, if (fragment == -1) Int.MAX_VALUE else fragment - 1)
        .coerceAtMost(len)
    val queryEnd = if (fragment == -1) len else fragment - 1
    val scheme: String?
    val authority: String?
    if (slash != -1) {
        scheme = uri.substring(0, colon)
        authority = uri.substring(slash, min(if (path == -1) Int.MAX_VALUE else path, pathEnd))
    } else {
        scheme = null
        authority = null
    }
    val pathPart = if (path == -1) null else uri.substring(path, pathEnd)
    val queryPart = if (query == -1) null else uri.substring(query, queryEnd)
    val fragmentPart = if (fragment == -1) null else uri.substring(fragment, len)
    // One scratch buffer, sized as the longest component length minus 2, is shared by every
    // decodePercent call below. Each call writes into it from index 0.
    val buffer = ByteArray(
        max(
            0,
            max(
                safeLength(scheme),
                max(
                    safeLength(authority),
                    max(
                        safeLength(pathPart),
                        max(
                            safeLength(queryPart),
                            safeLength(fragmentPart)
                        )
                    )
                )
            ) - 2
        )
    )
    return UriComponents(
        uri,
        separator,
        scheme?.decodePercent(buffer),
        authority?.decodePercent(buffer),
        pathPart?.decodePercent(buffer),
        queryPart?.decodePercent(buffer),
        fragmentPart?.decodePercent(buffer)
    )
}
/**
 * b is the write index into the buffer and i the read index. Each valid %XX is stored as one byte,
 * and every other char is stored as its low 8 bits. Escapes are only looked for before the last
 * two chars, so a % in either of the final two positions stays literal.
 */
private fun String.decodePercent(buffer: ByteArray): String {
    var b = 0
    var i = 0
    val maxIndex = max(0, length - 2)
    var cache = buffer
    while (true) {
        if (i >= maxIndex) {
            // If nothing was decoded, b still equals i and the original string is returned.
            // Otherwise the remaining chars are copied and the bytes are decoded as UTF-8. For
            // example, a%20b: a is copied, %20 becomes 0x20 with i jumping to 4 and b at 2, then b
            // is copied, giving "a b".
            if (i == b) return this
            if (i >= length) {
                return String(cache, 0, b)
            }
        } else if (this[i] == '%') {
            try {
                val escaped = substring(i + 1, i + 3)
                val decoded = escaped.toInt(16)
                cache[b++] = decoded.toByte()
                i += 3
                continue
            } catch (e: NumberFormatException) {
            }
        }
        // Also reached when the two chars after % are not hex, so that % is copied as a plain
        // character.
        cache[b++] = this[i++].code.toByte()
    }
}
