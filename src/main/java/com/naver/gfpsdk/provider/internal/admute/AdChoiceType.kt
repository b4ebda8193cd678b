package com.naver.gfpsdk.provider.internal.admute

import androidx.annotation.DrawableRes
import com.naver.gfpsdk.ext.nda.R

/**
 * What the ad choices button of an ad offers: the privacy page alone, muting the ad, or muting it
 * with the privacy page beside the confirm question.
 */
internal enum class AdChoiceType(@DrawableRes private val iconResId: Int) {
    PRIVACY(R.drawable.gfp__ad__icon_privacy_light),
    AD_MUTE(R.drawable.gfp__ad__ad_mute_ad_close_light),
    AD_MUTE_WITH_PRIVACY(R.drawable.gfp__ad__ad_mute_ad_and_close_light);

    @DrawableRes
    fun iconResId(): Int = iconResId

    companion object {
        /** A click on the button asks first whether to mute the ad. */
        @JvmStatic
        fun isConfirmable(type: AdChoiceType): Boolean = type == AD_MUTE || type == AD_MUTE_WITH_PRIVACY

        /** A click on the button opens the privacy page. */
        @JvmStatic
        fun isPrivacyIcon(type: AdChoiceType): Boolean = type == PRIVACY

        /** The confirm step offers the privacy page as its negative answer. */
        @JvmStatic
        fun hasPrivacyText(type: AdChoiceType): Boolean = type == AD_MUTE_WITH_PRIVACY
    }
}
