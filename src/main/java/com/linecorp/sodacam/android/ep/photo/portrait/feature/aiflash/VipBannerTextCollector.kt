/*
 * Writes each collected title and button text pair onto the VIP banner.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiflash

import kotlinx.coroutines.flow.FlowCollector

private class VipBannerTextCollector(private val fragment: EPAiFlashFragment) :
    FlowCollector<Pair<String?, String?>> {

    override suspend fun emit(value: Pair<String?, String?>) = applyBannerText(value)

    private fun applyBannerText(text: Pair<String?, String?>) {
        val (title, buttonText) = text
        // With !!, a null title throws before any text is set; a null button text throws after the
        // title is set.
        fragment.getBindingOf().bannerVip.setText(title!!)
        fragment.getBindingOf().bannerVip.setButtonText(buttonText!!)
    }
}
