package com.linecorp.sodacam.android.camera.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Nested values go through the adapters Moshi supplies for PopupBannerBasicInfo,
 * List<PopupBannerItem> and the enum. Their own rules, such as PopupBannerItem's null checks,
 * apply inside.
 */
class PopupBannerJsonJsonAdapter(moshi: Moshi) : JsonAdapter<PopupBannerJson>() {

    /**
     * Indices 0–3 here are the branch numbers in fromJson, so keep the two in step.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("basicInfo", "bannerItems", "type", "bannerType")
    private val popupBannerBasicInfoAdapter: JsonAdapter<PopupBannerBasicInfo> = moshi.adapter(
        PopupBannerBasicInfo::class.java,
        emptySet(),
        "basicInfo"
    )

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
        reader.m()

        // A null local means the key was absent. An explicit JSON null for a present key throws in
        // its branch.
        var basicInfo: PopupBannerBasicInfo? = null
        var bannerItems: List<PopupBannerItem>? = null
        var type: PopupBannerJson.PopupBannerType? = null
        var bannerType: String? = null

        while (reader.f0()) {
            when (reader.u0(options)) {
                -1 -> {
                    reader.y0()
                    reader.z0()
                }

                0 -> {
                    basicInfo = popupBannerBasicInfoAdapter.fromJson(reader)
                    if (basicInfo == null) {
                        throw Util.w("basicInfo", "basicInfo", reader)
                    }
                }

                1 -> {
                    bannerItems = listOfPopupBannerItemAdapter.fromJson(reader)
                    if (bannerItems == null) {
                        throw Util.w("bannerItems", "bannerItems", reader)
                    }
                }

                2 -> {
                    type = popupBannerTypeAdapter.fromJson(reader)
                    if (type == null) {
                        throw Util.w("type", "type", reader)
                    }
                }

                3 -> {
                    bannerType = stringAdapter.fromJson(reader)
                    if (bannerType == null) {
                        throw Util.w("bannerType", "bannerType", reader)
                    }
                }
            }
        }

        reader.A()
        // Absent keys keep the defaults: NORMAL type, empty bannerItems, "" bannerType and a new
        // PopupBannerBasicInfo. A missing bannerType thus makes isHasRadius return true.
        return PopupBannerJson().apply {
            this.basicInfo = basicInfo ?: this.basicInfo
            this.bannerItems = bannerItems ?: this.bannerItems
            this.type = type ?: this.type
            this.bannerType = bannerType ?: this.bannerType
        }
    }

    /**
     * A null value throws. When the value is non-null, all four keys are always written.
     */
    override fun toJson(writer: JsonWriter, value_: PopupBannerJson?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.n()
        writer.k0("basicInfo")
        popupBannerBasicInfoAdapter.toJson(writer, value_.basicInfo)
        writer.k0("bannerItems")
        listOfPopupBannerItemAdapter.toJson(writer, value_.bannerItems)
        writer.k0("type")
        popupBannerTypeAdapter.toJson(writer, value_.type)
        writer.k0("bannerType")
        stringAdapter.toJson(writer, value_.bannerType)
        writer.g0()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(PopupBannerJson)"
    }
}
