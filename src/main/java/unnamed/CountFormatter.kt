package unnamed

import java.text.NumberFormat

/**
 * Formats a count (usage, like or shot count) for display, its digits grouped by the locale's
 * separator unless grouped is false.
 */
object CountFormatter {

    fun format(count: Long, grouped: Boolean = true): String =
        if (grouped) NumberFormat.getIntegerInstance().format(count) else count.toString()
}
