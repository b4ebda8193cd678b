/*
 * Manages an in-stream video ad loaded either through the inherited flow or from an ad call
 * response the caller supplies. The response path builds a VideoAdMediator with the video adapter
 * classes and a parameter object made from the current options, player, UI container and click
 * handler. That object is built at load time, so video properties set afterwards do not reach an
 * ad that is already loading.
 */
package com.naver.gfpsdk

import android.content.Context
import android.widget.FrameLayout

import com.naver.ads.util.ClickHandler
import com.naver.gfpsdk.internal.mediation.Providers
import com.naver.gfpsdk.internal.mediation.VideoAdMutableParam
import com.naver.gfpsdk.internal.services.adcall.AdCallResponse
import com.naver.gfpsdk.mediation.AdVideoPlayer

public class GfpVideoAdManager : BaseInStreamAdManager {
    public var adCallResponse: AdCallResponse? = null
    private var clickHandler: ClickHandler? = null

    public constructor(
        context: Context,
        adParam: AdParam,
        adVideoPlayer: AdVideoPlayer,
        adContainer: FrameLayout
    ) : super(context, adParam, adVideoPlayer, adContainer)

    public constructor(
        context: Context,
        adParam: AdParam,
        adVideoPlayer: AdVideoPlayer,
        adContainer: FrameLayout,
        linearAdType: LinearAdType,
        playTimeOffsetMillis: Long
    ) : super(context, adParam, adVideoPlayer, adContainer, linearAdType, playTimeOffsetMillis)

    override fun loadAd() {
        super.loadAd()
        // Drops any response kept from an earlier response-driven load, so the property is
        // non-null only after loadAd(adCallResponse).
        adCallResponse = null
    }

    public fun loadAd(adCallResponse: AdCallResponse) {
        clear()
        this.adCallResponse = adCallResponse
        adMediator = VideoAdMediator(context, adParam, this)
        adMediator?.loadAd(
            adCallResponse,
            Providers.videoAdapterClasses,
            getMutableParam()
        )
    }

    override fun getMutableParam(): VideoAdMutableParam = VideoAdMutableParam(
        videoAdOptions,
        adVideoPlayer,
        uiContainer,
        clickHandler
    )

    override fun setGfpVideoProperties(gfpVideoProperties: GfpVideoProperties?) {
        // A null argument leaves the timeout and click handler unchanged.
        gfpVideoProperties?.let {
            timeoutMillis = it.timeoutMillis
            clickHandler = it.clickHandler
        }
    }
}
