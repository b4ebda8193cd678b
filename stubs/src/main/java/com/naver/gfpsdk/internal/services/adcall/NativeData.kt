// Stand-in for the GFP SDK's native ad data of an ad-call answer (the SDK is not served): no ad call is
// made, so no answer holds one. Its extension carries the background style, its link the landing URL and
// click trackers. It is read from the answer's JSON (guessed keys: "link" {"url", "trackers"}, "ext"
// {"style" {the Style's field names}}) and goes through a Parcel as that JSON.
package com.naver.gfpsdk.internal.services.adcall

import android.os.Parcel
import android.os.Parcelable
import com.naver.ads.util.json.JSONUnmarshallable
import org.json.JSONArray
import org.json.JSONObject

data class NativeData(val link: Link?, val ext: Extension?) : Parcelable {
    data class Extension(val style: Style?)

    data class Link(val url: String?, val clickTrackers: List<String> = emptyList())

    fun toJSONObject(): JSONObject = JSONObject().apply {
        link?.let { put(KEY_LINK, JSONObject().put(KEY_URL, it.url).put(KEY_TRACKERS, JSONArray(it.clickTrackers))) }
        ext?.let { e -> put(KEY_EXT, JSONObject().apply { e.style?.let { put(KEY_STYLE, styleToJSON(it)) } }) }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(toJSONObject().toString())
    }

    companion object : JSONUnmarshallable<NativeData> {
        private const val KEY_LINK = "link"
        private const val KEY_URL = "url"
        private const val KEY_TRACKERS = "trackers"
        private const val KEY_EXT = "ext"
        private const val KEY_STYLE = "style"

        @JvmField
        val CREATOR: Parcelable.Creator<NativeData> = object : Parcelable.Creator<NativeData> {
            override fun createFromParcel(parcel: Parcel): NativeData =
                checkNotNull(createFromJSONObject(JSONObject(parcel.readString().orEmpty())))

            override fun newArray(size: Int) = arrayOfNulls<NativeData>(size)
        }

        @JvmStatic
        override fun createFromJSONObject(jsonObject: JSONObject?): NativeData? =
            createFromJSONObject(jsonObject, linkFromJSON(jsonObject?.optJSONObject(KEY_LINK)))

        /** The data of [jsonObject] with the given link in place of its own. */
        @JvmStatic
        fun createFromJSONObject(jsonObject: JSONObject?, link: Link?): NativeData? {
            jsonObject ?: return null
            val ext = jsonObject.optJSONObject(KEY_EXT)?.let { Extension(styleFromJSON(it.optJSONObject(KEY_STYLE))) }
            return NativeData(link, ext)
        }

        private fun linkFromJSON(json: JSONObject?): Link? = json?.let { obj ->
            val trackers = obj.optJSONArray(KEY_TRACKERS)
            Link(
                obj.optString(KEY_URL).takeIf { obj.has(KEY_URL) && !obj.isNull(KEY_URL) },
                trackers?.let { array -> (0 until array.length()).map { array.optString(it) } } ?: emptyList(),
            )
        }

        private fun styleToJSON(style: Style): JSONObject = JSONObject().apply {
            style.color?.let { put("color", it) }
            style.darkColor?.let { put("darkColor", it) }
            put("alpha", style.alpha.toDouble())
            put("cornerRadius", style.cornerRadius)
            put("leftMargin", style.leftMargin)
            put("topMargin", style.topMargin)
            put("rightMargin", style.rightMargin)
            put("bottomMargin", style.bottomMargin)
            put("maxWidth", style.maxWidth)
            style.shadowColor?.let { put("shadowColor", it) }
            put("shadowAlpha", style.shadowAlpha.toDouble())
            put("shadowX", style.shadowX)
            put("shadowY", style.shadowY)
            put("shadowBlur", style.shadowBlur)
        }

        private fun styleFromJSON(json: JSONObject?): Style? = json?.let {
            Style(
                color = it.optString("color").takeIf { _ -> it.has("color") },
                darkColor = it.optString("darkColor").takeIf { _ -> it.has("darkColor") },
                alpha = it.optDouble("alpha", 1.0).toFloat(),
                cornerRadius = it.optInt("cornerRadius"),
                leftMargin = it.optInt("leftMargin"),
                topMargin = it.optInt("topMargin"),
                rightMargin = it.optInt("rightMargin"),
                bottomMargin = it.optInt("bottomMargin"),
                maxWidth = it.optInt("maxWidth"),
                shadowColor = it.optString("shadowColor").takeIf { _ -> it.has("shadowColor") },
                shadowAlpha = it.optDouble("shadowAlpha", 0.0).toFloat(),
                shadowX = it.optInt("shadowX"),
                shadowY = it.optInt("shadowY"),
                shadowBlur = it.optInt("shadowBlur"),
            )
        }
    }
}
