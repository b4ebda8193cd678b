/*
 * Converts PopupBannerJson to and from a JSON object through Moshi, handing the nested basicInfo,
 * each banner item and the type enum to adapters Moshi resolves for those types. fromJson collects
 * the four known keys into nullable locals and then applies them to a fresh instance, so missing
 * keys keep the class defaults. toJson always writes all four keys in the same order.
 */
package com.linecorp.sodacam.android.camera.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PopupBannerJsonJsonAdapter(moshi: Moshi) : JsonAdapter<PopupBannerJson>() {

    /**
     * The index order here must match the when branches 0 to 3 in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("basicInfo", "bannerItems", "type", "bannerType")
    private val popupBannerBasicInfoAdapter: JsonAdapter<PopupBannerBasicInfo> = moshi.adapter(
        PopupBannerBasicInfo::class.java,
        emptySet(),
        "basicInfo"
    )

    /**
     * Each element goes through whatever PopupBannerItem adapter Moshi supplies, so one failing
     * item fails the whole list and this parse.
     */
    private val listOfPopupBannerItemAdapter: JsonAdapter<List<PopupBannerItem>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, PopupBannerItem::class.java),
        emptySet(),
        "bannerItems"
    )

    private val popupBannerTypeAdapter: JsonAdapter<PopupBannerJson.PopupBannerType> = moshi.adapter(
        PopupBannerJson.PopupBannerType::class.java,
        emptySet(),
        "type"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "bannerType")

    override fun fromJson(reader: JsonReader): PopupBannerJson {
        reader.beginObject()

        var basicInfo: PopupBannerBasicInfo? = null
        var bannerItems: List<PopupBannerItem>? = null
        var type: PopupBannerJson.PopupBannerType? = null
        var bannerType: String? = null

        // Unknown keys are skipped, a repeated key keeps its last value, and an explicit null for
        // a known key throws.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    basicInfo = popupBannerBasicInfoAdapter.fromJson(reader)
                    if (basicInfo == null) {
                        throw Util.unexpectedNull("basicInfo", "basicInfo", reader)
                    }
                }

                1 -> {
                    bannerItems = listOfPopupBannerItemAdapter.fromJson(reader)
                    if (bannerItems == null) {
                        throw Util.unexpectedNull("bannerItems", "bannerItems", reader)
                    }
                }

                2 -> {
                    type = popupBannerTypeAdapter.fromJson(reader)
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                }

                3 -> {
                    bannerType = stringAdapter.fromJson(reader)
                    if (bannerType == null) {
                        throw Util.unexpectedNull("bannerType", "bannerType", reader)
                    }
                }
            }
        }

        reader.endObject()
        // For an empty object {} the result has the same content as a default instance but is a
        // new object, so isNull is false for it.
        return PopupBannerJson().apply {
            this.basicInfo = basicInfo ?: this.basicInfo
            this.bannerItems = bannerItems ?: this.bannerItems
            this.type = type ?: this.type
            this.bannerType = bannerType ?: this.bannerType
        }
    }

    /**
     * A null value throws. Nested values are written by the same adapters fromJson reads with, so
     * the output can be read back here, though the items' adView is never written.
     */
    override fun toJson(writer: JsonWriter, value_: PopupBannerJson?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("basicInfo")
        popupBannerBasicInfoAdapter.toJson(writer, value_.basicInfo)
        writer.name("bannerItems")
        listOfPopupBannerItemAdapter.toJson(writer, value_.bannerItems)
        writer.name("type")
        popupBannerTypeAdapter.toJson(writer, value_.type)
        writer.name("bannerType")
        stringAdapter.toJson(writer, value_.bannerType)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(PopupBannerJson)"
    }
}
