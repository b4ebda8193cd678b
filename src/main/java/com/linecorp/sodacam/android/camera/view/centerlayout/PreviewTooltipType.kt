package com.linecorp.sodacam.android.camera.view.centerlayout

import com.fendezo.soda.android.R

enum class PreviewTooltipType(val textResId: Int, val duration: Long) {
    /**
     * NULL pairs resource id 0, which Android never assigns to a string, with a zero duration.
     */
    NULL(0, 0),
    TAP_TRIGGER(R.string.alert_style_tap_trigger, 3000),
    LAYOUT_MODE_RETAKE(R.string.layout_tooltip_retake, 2000),
    NETWORK_ERROR(R.string.alert_network_error, 2000),
    MAKEUP_NETWORK_ERROR(R.string.makeup_network_error, 2000),
    NOT_SUPPORT_PART_OF_BEAUTY(R.string.alert_not_support_beauty_part, 3000),
    NOT_SUPPORT_ALL_BEAUTY(R.string.alert_not_support_beauty, 3000),
    INCLUDE_NOT_USABLE_ASSETS(R.string.alert_style_asset_cant_use, 3000)
}
