// Stand-in for the GFP SDK's NativeTemplateApi (the SDK is not served): shows a loaded native (normal) ad as a
// native simple ad through the template options of the simple ad options. Its assets, media, obstructions and
// the invalidated state are the wrapped ad's; an extra text's label option is the plain label of that text; the
// visual key is the default template key when the options hold a view factory for it (guess), else none.
package com.naver.gfpsdk.mediation

import android.view.View
import com.naver.gfpsdk.GfpMediaData
import com.naver.gfpsdk.GfpNativeSimpleAdOptions
import com.naver.gfpsdk.GfpNativeTemplateOptions
import com.naver.gfpsdk.Image
import com.naver.gfpsdk.LabelOption
import com.naver.gfpsdk.internal.DefaultLabelOption

class NativeTemplateApi(
    private val nativeSimpleAdOptions: GfpNativeSimpleAdOptions,
    private val ad: NativeNormalApi,
) : NativeSimpleApi() {
    override val isAdInvalidated: Boolean
        get() = ad.isAdInvalidated()

    override val mediaAltText: String?
        get() = ad.getMediaAltText()

    override fun getMediaData(): GfpMediaData = ad.getMediaData()

    override fun getImage(): Image? = ad.getImage()

    override fun registerFriendlyObstructionView(view: View?) = ad.registerFriendlyObstructionView(view)

    override fun getVisualKey(): String? =
        GfpNativeTemplateOptions.DEFAULT_VISUAL_KEY.takeIf {
            nativeSimpleAdOptions.nativeTemplateOptions?.nativeTemplateAdViewFactories?.containsKey(it) == true
        }

    override fun getExtraText(key: String): String? = ad.getExtraText(key)

    override fun getExtraTextWithOption(key: String): LabelOption? = ad.getExtraText(key)?.let { DefaultLabelOption(it) }

    override fun getExtraImage(key: String): Image? = ad.getExtraImage(key)
}
