/*
 * Forwards makeup rendering calls to a BeautyKuruConverter, renaming them to the converter's own
 * methods. Lip makeup is first turned into lip content by MakeupContentHelper; every other makeup
 * goes to the converter directly. The eye-light and skin-tone setters pass on only the track id
 * and the path or intensity, so their Content argument has no effect here.
 */
package com.linecorp.sodacam.android.beauty.makeup

import com.linecorp.sodacam.android.beauty.makeup.detail.MakeupContentHelper
import com.fendezo.common.beauty.domain.LipMakeupType
import com.fendezo.common.beauty.domain.model.Content
import com.fendezo.common.beauty.domain.model.Makeup
import com.fendezo.common.beauty.domain.model.SubContent
import unnamed.BeautyKuruConverter

/**
 * The converter is fetched again on every call, so each call reaches whatever instance the
 * function returns at that moment; none is kept here.
 */
class CommonMakeupRenderInterface(private val kuruConverter: () -> BeautyKuruConverter) : MakeupRenderInterface {

    override fun clearCache() = kuruConverter().clearCache()

    override fun setEyeLightPath(trackId: Int, content: Content, eyeLightPath: String) {
        kuruConverter().setEyeLightPath(trackId, eyeLightPath)
    }

    override fun setEyeLightProgress(trackId: Int, content: Content, intensity: Float) {
        kuruConverter().setEyeLightProgress(trackId, intensity)
    }

    override fun setMakeupContent(trackId: Int, makeup: Makeup, content: Content, contentStyle: Content, subContent: SubContent, forScripNode: Boolean, flipsHorizontally: Boolean) {
        // A key name known to LipMakeupType selects the lip path, where forScripNode becomes the
        // renew flag and flipsHorizontally is not used.
        if (LipMakeupType.hasKeyName(makeup.keyName)) {
            MakeupContentHelper.createLipContent(content, contentStyle, subContent).let {
                // the track id is left at its default
                kuruConverter().applyLipContent(lipContent = it, renew = forScripNode)
            }
        } else {
            // This path passes no contentStyle, so only the lip path uses it.
            kuruConverter().applyMakeupContent(trackId, makeup, content, subContent, forScripNode, flipsHorizontally)
        }
    }

    override fun setMakeupIntensity(trackId: Int, makeup: Makeup, content: Content, contentStyle: Content, intensity: Float, forScripNode: Boolean) {
        kuruConverter().applyMakeupIntensity(trackId, makeup, content, intensity, forScripNode)
    }

    override fun setSkinTonePath(trackId: Int, content: Content, path: String) {
        kuruConverter().setSkinLutPath(trackId, path)
    }

    override fun setSkinToneProgress(trackId: Int, content: Content, intensity: Float) {
        kuruConverter().setSkinLutProgress(trackId, intensity)
    }
}
