/*
 * Formats an epoch-millisecond timestamp with a SimpleDateFormat pattern, using the default locale
 * and time zone.
 */
package unnamed

import java.text.SimpleDateFormat
import java.util.Date

object DateFormatter {
    fun formatDate(timestamp: Long, format: String): String {
        return SimpleDateFormat(format).format(Date(timestamp))
    }
}
