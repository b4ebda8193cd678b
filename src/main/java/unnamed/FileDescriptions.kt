/*
 * Builds a one-line description of a file operation. For example, source "a", target "b" and
 * message "x" give "a -> b: x". A null target or null message drops that part.
 */
package unnamed

import java.io.File

object FileDescriptions {
    fun describe(source: File, target: File?, message: String?): String {
        return buildDescription(source, target, message)
    }

    private fun buildDescription(source: File, target: File?, message: String?): String = buildString {
        append(source)
        if (target != null) {
            append(" -> $target")
        }
        if (message != null) {
            append(": $message")
        }
    }
}
