/*
 * Holds the provider, name and face-effect value read from a JSON response, with EMPTY standing
 * for no effect.
 */
package unnamed

import com.linecorp.sodacam.android.ep.photo.model.EPAiContentProvider
import org.json.JSONObject

data class EPAiFaceEffectInfo(
    val provider: EPAiContentProvider,
    val name: String = "",
    val faceEffect: String = "",
) {
    companion object {
        val EMPTY = EPAiFaceEffectInfo(EPAiContentProvider.COMMON)

        fun parse(jsonData: String): EPAiFaceEffectInfo {
            // A missing "result" object or malformed text throws here, outside the try, unlike
            // failures inside "faceEffect".
            val info = JSONObject(jsonData).getJSONObject("result")
            if (!info.has("faceEffect")) {
                return EMPTY
            }

            val faceEffect = info.getJSONObject("faceEffect")
            return try {
                val provider = EPAiContentProvider.fromProviderName(faceEffect.getString("provider"))
                val type = faceEffect.getJSONObject("type")
                EPAiFaceEffectInfo(
                    provider,
                    type.getString("name"),
                    type.getString("faceEffect")
                )
            } catch (t: Throwable) {
                // Any failure reading the provider or the "type" fields gives EMPTY instead of a
                // partly filled object.
                EMPTY
            }
        }
    }

}
