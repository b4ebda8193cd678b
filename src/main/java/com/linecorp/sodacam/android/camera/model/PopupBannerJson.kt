/*
 * Describes one popup banner: shared basic info, the list of items, a PopupBannerType enum and a
 * bannerType string that decides corner rounding.
 */
package com.linecorp.sodacam.android.camera.model

import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption

@JsonClass(generateAdapter = true)
class PopupBannerJson {
    @JsonFieldOption(name = "basicInfo")
    var basicInfo: PopupBannerBasicInfo = PopupBannerBasicInfo()

    @JsonFieldOption(name = "bannerItems")
    var bannerItems: List<PopupBannerItem> = listOf()

    @JsonFieldOption(name = "type")
    var type: PopupBannerType = PopupBannerType.NORMAL

    @JsonFieldOption(name = "bannerType")
    var bannerType: String = ""

    /**
     * Returns false only for the two exact strings below; any other value, including the empty
     * default, gives true.
     */
    fun isHasRadius(): Boolean {
        return !(bannerType == "CAMERA_POPUP_LFP" || bannerType == "CAMERA_POPUP_ADSDK")
    }

    companion object {
        @JvmField
        val NULL = PopupBannerJson()

        fun createObject(type: String): PopupBannerJson {
            return PopupBannerJson().apply {
                this.bannerType = type
                // Mutates the PopupBannerBasicInfo created along with this new instance, so no
                // other object is affected.
                this.basicInfo.size = listOf(720, 530)
                this.basicInfo.maxHeightRatio = 0.5
            }
        }
    }

    enum class PopupBannerType {
        NORMAL,
        GFP_SIMPLE,
        GFP_NATIVE,
        GFP_BANNER,
        LFP_NORMAL,
        ADSDK,
        ;

        val isGFP: Boolean
            get() = this == GFP_SIMPLE || this == GFP_NATIVE || this == GFP_BANNER

        val isLFP: Boolean
            get() = this == LFP_NORMAL

        val isADSDK: Boolean
            get() = this == ADSDK
    }

    val isNull: Boolean get() = this == NULL
}
