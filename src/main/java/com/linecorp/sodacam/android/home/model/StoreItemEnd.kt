/*
 * A data class in which every property has a default, so the generated Moshi adapter can build it
 * when keys are missing. showButton is the only property that defaults to true.
 */
package com.linecorp.sodacam.android.home.model

import com.squareup.moshi.JsonClass as uo6

@uo6(generateAdapter = true)
data class StoreItemEnd(
    val desc: String = "",
    val galleries: List<StoreItemGallery> = emptyList(),
    val snsType: SNSType? = null,
    val snsDesc: String = "",
    val snsId: String = "",
    val snsProfileImage: String = "",
    val offerwallBannerText: String = "",

    val previewImage: String = "",
    val subImages: List<String> = emptyList(),
    val customContents: List<StoreItemEndCustom> = emptyList(),
    val categoryText: String = "",
    val showButton: Boolean = true,
    val buttonColor: String = "",
    val buttonFontColor: String = "",
    val buttonText: String = "",

    ) {
    /**
     * Values snsType can hold; when the key is absent, snsType is null rather than NONE.
     */
    enum class SNSType {
        TWITTER, YOUTUBE, INSTAGRAM, NONE
    }
}
