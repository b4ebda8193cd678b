// Stand-in for the GFP SDK's NativeAssetProvider (the SDK is not served): the assets of a loaded
// native ad (texts, icon, main image and their alt texts) that GfpNativeAd and the mediation APIs
// hand out.
package com.naver.gfpsdk.mediation

import com.naver.gfpsdk.Image

interface NativeAssetProvider {
    fun getTitle(): String?

    fun getBody(): String?

    fun getSocialContext(): String?

    fun getCallToAction(): String?

    fun getAdvertiserName(): String?

    fun getNotice(): String?

    fun getIcon(): Image?

    fun getIconAltText(): String?

    fun getImage(): Image?

    fun getMediaAltText(): String?

    /** The extra text stored under [key], or null when the ad has none. */
    fun getExtraText(key: String): String?

    /** The extra image stored under [key], or null when the ad has none. */
    fun getExtraImage(key: String): Image?
}
