package com.linecorp.sodacam.android.camera.view.centerlayout

import com.fendezo.soda.android.R
import unnamed.ResourceUtils

/**
 * A tooltip over the camera preview: fixed ones with a text resource, the selected style's guide
 * (its own texts) and the VIP notices.
 */
sealed class PreviewTooltipType(val textResId: Int, val duration: Long) {
    /**
     * NULL pairs resource id 0, which Android never assigns to a string, with a zero duration.
     */
    object NULL : PreviewTooltipType(0, 0)
    object TAP_TRIGGER : PreviewTooltipType(R.string.alert_style_tap_trigger, 3000)
    object LAYOUT_MODE_RETAKE : PreviewTooltipType(R.string.layout_tooltip_retake, 2000)
    object NETWORK_ERROR : PreviewTooltipType(R.string.alert_network_error, 2000)
    object MAKEUP_NETWORK_ERROR : PreviewTooltipType(R.string.makeup_network_error, 2000)
    object NOT_SUPPORT_PART_OF_BEAUTY : PreviewTooltipType(R.string.alert_not_support_beauty_part, 3000)
    object NOT_SUPPORT_ALL_BEAUTY : PreviewTooltipType(R.string.alert_not_support_beauty, 3000)
    object INCLUDE_NOT_USABLE_ASSETS : PreviewTooltipType(R.string.alert_style_asset_cant_use, 3000)

    /** A VIP filter in the feed camera without a subscription. */
    object VipFilter : PreviewTooltipType(R.string.subscription_filter_banner, 3000)

    /** VIP content in use where a take needs a subscription. */
    sealed class Vip(textResId: Int) : PreviewTooltipType(textResId, 3000) {
        object FEED_CAMERA : Vip(R.string.subscription_confirm_save_banner)
    }

    /**
     * The selected style's guide texts, one a line; without any (a VIP style in the feed camera)
     * the VIP style notice.
     */
    class Guide(val items: List<String>) : PreviewTooltipType(R.string.subscription_style_banner, 3000) {
        override fun getText(): String? = if (items.isEmpty()) super.getText() else items.joinToString("\n")
    }

    /** The text to show: the type's string resource unless the type carries its own text. */
    open fun getText(): String? = ResourceUtils.getString(textResId)
}
