/*
 * Holds one popup banner entry. PopupBannerItemJsonAdapter fills its display fields from JSON. The
 * companion factories build ad entries in code, each with a fixed type string and a two-element
 * size, and all but the image-path overload also attach a live ad view.
 */
package com.linecorp.sodacam.android.camera.model

import android.view.View
import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption

@JsonClass(generateAdapter = true)
class PopupBannerItem {
    /**
     * PopupBannerItemJsonAdapter never reads or writes this, so an item parsed from JSON always
     * has a null view; only the view-taking factories set it.
     */
    @Transient
    var adView: View? = null

    @JsonFieldOption(name = "type")
    var type: String = ""

    @JsonFieldOption(name = "bgColor")
    var bgColor: String = ""

    @JsonFieldOption(name = "alpha")
    var alpha: Double = 1.0

    @JsonFieldOption(name = "imageName")
    var imageName: String = ""

    @JsonFieldOption(name = "location")
    var location: List<Int> = listOf(0, 0)

    /**
     * Empty by default, whereas location defaults to two zeros; every factory below sets exactly
     * two values.
     */
    @JsonFieldOption(name = "size")
    var size: List<Int> = emptyList()

    @JsonFieldOption(name = "repeat")
    var repeat: Boolean = true

    @JsonFieldOption(name = "action")
    var action: String = ""

    @JsonFieldOption(name = "scheme")
    var scheme: String = ""

    @JsonFieldOption(name = "actionType")
    var actionType: String = "internal"

    @JsonFieldOption(name = "nclick")
    var nclick: String = ""

    companion object {
        fun genGfpPopupBannerItem(view: View, bannerType: PopupBannerJson.PopupBannerType): PopupBannerItem {
            return PopupBannerItem().apply {
                type = "GFP"
                // Width is -2 only for GFP_BANNER, else 720; height is 530 unless the type is
                // GFP_NATIVE or GFP_BANNER. So GFP_BANNER gives [-2, -2], GFP_NATIVE gives [720,
                // -2], and any other type gives [720, 530].
                size = listOf(if (bannerType == PopupBannerJson.PopupBannerType.GFP_BANNER) -2 else 720, if (bannerType == PopupBannerJson.PopupBannerType.GFP_NATIVE) {
                    -2
                } else if (bannerType == PopupBannerJson.PopupBannerType.GFP_BANNER) {
                    -2
                } else {
                    530
                })
                this.adView = view
            }
        }

        fun genLfpPopupBannerItem(view: View): PopupBannerItem {
            return PopupBannerItem().apply {
                type = "LFP"
                size = listOf(720, 530)
                this.adView = view
            }
        }

        fun genAdSdkPopupBannerItem(view: View): PopupBannerItem {
            return PopupBannerItem().apply {
                type = "ADSDK"
                size = listOf(720, -2)
                this.adView = view
            }
        }

        /**
         * Unlike the view overload, this one leaves adView null and carries the image path in
         * imageName, with size [720, 530] instead of [720, -2].
         */
        fun genAdSdkPopupBannerItem(imagePath: String): PopupBannerItem {
            return PopupBannerItem().apply {
                type = "ADSDK"
                size = listOf(720, 530)
                imageName = imagePath
            }
        }
    }
}
