/*
 * Defines a closed set of alerts, each pairing a string resource id with a display duration in
 * milliseconds. EmptyAlert uses zero for both values, and MissingAssetsAlert is the only variant
 * created per use, taking a list of asset names.
 */
package com.linecorp.sodacam.android.camera.view.centerlayout

import com.fendezo.soda.android.R

sealed class AlertMessage(val messageRes: Int, val durationMillis: Long) {
    object EmptyAlert : AlertMessage(0, 0)
    object StyleAssetMissingAlert :
        AlertMessage(R.string.alert_style_asset_cant_use, 3000)
    object BeautyUnsupportedAlert :
        AlertMessage(R.string.alert_not_support_beauty, 3000)
    object BeautyPartUnsupportedAlert :
        AlertMessage(R.string.alert_not_support_beauty_part, 3000)
    object StyleTapTriggerAlert :
        AlertMessage(R.string.alert_style_tap_trigger, 3000)
    object RetakeTooltipAlert :
        AlertMessage(R.string.layout_tooltip_retake, 2000)
    object NetworkErrorAlert :
        AlertMessage(R.string.alert_network_error, 2000)
    class MissingAssetsAlert(private val missingAssets: List<String>) :
        AlertMessage(R.string.alert_style_asset_cant_use, 3000)
}
