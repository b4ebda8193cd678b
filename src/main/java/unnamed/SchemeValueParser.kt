package unnamed

import android.net.Uri

/**
 * Reads from an edit scheme whether it was opened by the event camera: such a scheme carries
 * from=eventcamera (the value the camera's event layout checks), and the editor completes the
 * event-camera flow once the scheme's filter is applied.
 */
object SchemeValueParser {
    fun parse(schemeData: String): Boolean {
        if (schemeData.isEmpty()) return false
        val from = runCatching { Uri.parse(schemeData).getQueryParameter("from") }.getOrNull()
        return from.equals("eventcamera", ignoreCase = true)
    }
}
