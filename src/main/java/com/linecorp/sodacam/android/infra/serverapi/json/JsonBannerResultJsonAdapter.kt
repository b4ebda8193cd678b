/*
 * Reads and writes JsonBannerResult as an object whose only known key is "banners", parsing the
 * array through a Moshi adapter for List<Banner>. Unknown keys and their values are skipped.
 * toJson always writes the "banners" key, as null when the list is unset.
 */
package com.linecorp.sodacam.android.infra.serverapi.json

import com.linecorp.sodacam.android.camera.model.Banner
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

@Suppress("MemberVisibilityCanBePrivate", "ClassName")
class JsonBannerResultJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<JsonBannerResult>() {
    private val options: JsonReader.Options = JsonReader.Options.of("banners")

    /**
     * The parameterized List<Banner> type lets Moshi pick a list adapter that hands each element
     * to Banner's adapter.
     */
    private val nullableListOfBannerAdapter: JsonAdapter<List<Banner>?> =
        moshi.adapter<List<Banner>?>(Types.newParameterizedType(List::class.java, Banner::class.java), emptySet(), "banners")

    override fun toString(): String = "GeneratedJsonAdapter(JsonBannerResult)"

    override fun fromJson(reader: JsonReader): JsonBannerResult {
        var banners: List<Banner>? = null
        var banners_set = false
        reader.beginObject()
        while (true) {
            if (!reader.hasNext()) break
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> { banners = nullableListOfBannerAdapter.fromJson(reader); banners_set = true }
            }
        }
        reader.endObject()
        // banners_set separates a missing key from an explicit null. Both end as null here,
        // because null is also the default.
        return JsonBannerResult().also { instance -> if (banners_set) { instance.banners = banners } }
    }

    override fun toJson(writer: JsonWriter, value_: JsonBannerResult?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("banners")
        nullableListOfBannerAdapter.toJson(writer, value_.banners)
        writer.endObject()
    }
}
