/*
 * Wraps a loaded GfpNativeAd as a GfpNativeSimpleAd by building a NativeTemplateApi from the
 * simple ad options and the wrapped ad's api. Media, image, visual key, extra text and image
 * lookups, obstruction registration and the invalidated flag all go through that template api.
 * Destroy and the ad parameter, provider, context info and response queries skip it and go
 * straight to the wrapped native ad.
 */
package com.naver.gfpsdk

import android.view.View

import com.naver.gfpsdk.mediation.NativeSimpleApi
import com.naver.gfpsdk.mediation.NativeTemplateApi

class GfpNativeTemplateAd internal constructor(
    nativeSimpleAdOptions: GfpNativeSimpleAdOptions,
    private val nativeAd: GfpNativeAd,
) : GfpNativeSimpleAd() {
    /**
     * Built once when the wrapper is constructed and kept for its lifetime, so getApi and every
     * delegating getter below use this one instance.
     */
    private val nativeTemplateApi: NativeSimpleApi = NativeTemplateApi(
        nativeSimpleAdOptions = nativeSimpleAdOptions,
        ad = nativeAd.api
    )

    override fun getApi(): NativeSimpleApi = nativeTemplateApi

    override fun getMediaData(): GfpMediaData = nativeTemplateApi.getMediaData()

    override fun getImage(): Image? = nativeTemplateApi.getImage()

    override fun registerFriendlyObstructionView(view: View?) = nativeTemplateApi.registerFriendlyObstructionView(view)

    override fun getVisualKey(): String? = nativeTemplateApi.getVisualKey()

    override fun isAdInvalidated(): Boolean = nativeTemplateApi.isAdInvalidated

    /**
     * Destroys only the wrapped native ad; this method makes no call on the template api.
     */
    override fun destroy() = nativeAd.destroy()

    override fun getExtraText(key: String): String? = nativeTemplateApi.getExtraText(key)

    override fun getExtraTextWithOption(key: String): LabelOption? = nativeTemplateApi.getExtraTextWithOption(key)

    override fun getExtraImage(key: String): Image? = nativeTemplateApi.getExtraImage(key)

    override fun getAdParam(): AdParam = nativeAd.getAdParam()

    override fun getAdProviderName(): String = nativeAd.getAdProviderName()

    override fun getAdContextInfo(): AdContextInfo? = nativeAd.getAdContextInfo()

    override fun getResponseInfo(): GfpResponseInfo = nativeAd.getResponseInfo()
}
