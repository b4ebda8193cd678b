/*
 * Answers bridge calls by name: for "EditEventToApp" it parses the argument as JSON and returns
 * the source image's creation time, formatted once at construction, only when its methodType is
 * "getMediaCreateTime". Every other name or methodType gets an empty string. Animation start and
 * end events release or reset the preview animation callback.
 */
package unnamed

import java.text.SimpleDateFormat
import java.util.Date

import org.json.JSONObject
import unnamed.EventHandler2 as BridgeEventHandler

class AnimationEventHandler(
    private val previewAnimationCallback: PreviewAnimationCallback,
    private val originalImageInfo: OriginalImageInfo
) : BridgeEventHandler {
    private var mediaCreateTime: String = Companion.formatTimestamp(originalImageInfo.createTime)
    private fun resolveMediaCreateTime(eventData: String): String {
        var jsonObject: JSONObject? = null
        // Malformed JSON is swallowed here, which leaves jsonObject null so the method returns an
        // empty string.
        try {
            jsonObject = JSONObject(eventData)
        } catch (e: Exception) {
        }
        val mediaCreateTime = jsonObject?.let {
            if (it.has("methodType")) it.getString("methodType") else ""
        }
        return if (mediaCreateTime == "getMediaCreateTime") this.mediaCreateTime else ""
    }

    override fun apply(
        name: String,
        arg: String
    ) = when (name) {
        "EditEventToApp" -> resolveMediaCreateTime(arg)
        else -> ""
    }

    override fun onEvent(arg: String) {
        when (arg) {
            "animation.start" -> previewAnimationCallback.release()
            "animation.end" -> previewAnimationCallback.reset()
        }
    }

    override fun isNameForMe(name: String): Boolean = when (name) {
        "EditEventToApp" -> true
        "stamp" -> true
        "brush" -> true
        "relight" -> true
        else -> false
    }
    companion object {
        /**
         * Produces fourteen digits, year through seconds, with no separators, using the default
         * locale and time zone.
         */
        private fun formatTimestamp(timestamp: Long): String {
            return SimpleDateFormat(
                "yyyyMMddHHmmss"
            ).format(
                Date(timestamp)
            )
        }
    }
}
