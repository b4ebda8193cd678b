/*
 * Formats a file message as "from -> to: msg". The arrow part is left out when to is null, and the
 * colon part when msg is null. For example, from "a" with msg "x" gives "a: x".
 */
package unnamed

import java.io.File

object FileMessageBuilder {
    fun formatMessage(from: File, to: File?, msg: String?): String {
        val message = buildMessage(from, to, msg)
        return message
    }

    private fun buildMessage(from: File, to: File?, msg: String?): String {
        val sb = StringBuilder(from.toString())
        if (to != null) {
            sb.append(" -> $to")
        }
        if (msg != null) {
            sb.append(": $msg")
        }
        return sb.toString()
    }
}
