package unnamed

import android.util.Base64
import com.fendezo.workbag.policy.aiwatermark.model.AiWatermark

/**
 * Builds the AI watermark token that a saved image carries: who produced the content, the client
 * that made the image and the AI preset, joined and Base64 (URL-safe, no padding) encoded.
 */
object WatermarkEncoder {
    fun encode(producerId: String, clientId: String, data: AiWatermark): String {
        val text = listOf(producerId, clientId, data.presetId).joinToString(separator = "|")
        return Base64.encodeToString(
            text.toByteArray(Charsets.UTF_8),
            Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING
        )
    }
}
