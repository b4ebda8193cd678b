/*
 * Defines the photo editor's tool features as enum constants that implement EPFeature, each
 * supplying a key name, a render mode and a default NClick record. A constant's createFragment
 * builds its own fragment and attaches an argument bundle made from EditFeatureParam of the
 * constant itself and the caller's scheme, so the fragment can tell which feature and scheme
 * opened it. REMOVE reads the aiRemove remote-config flag at call time to choose both its fragment
 * and its content model. The enum-level overrides below the constants only forward to the
 * EPFeature defaults.
 */
package com.linecorp.sodacam.android.ep.photo.tools.model

import com.linecorp.kale.android.camera.shooting.sticker.ContentModel
import com.linecorp.kuru.KuruRenderChainWrapper
import com.linecorp.sodacam.android.edit.inpaint.InpaintSupportChecker
import com.linecorp.sodacam.android.ep.model.EPFeature
import com.linecorp.sodacam.android.ep.nclick.NClickFeature
import com.linecorp.sodacam.android.ep.photo.EPFeatureFragment
import com.linecorp.sodacam.android.ep.photo.tools.feature.crop.EPCropFragment
import com.linecorp.sodacam.android.ep.photo.tools.feature.dslr.EPDslrFragment
import com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.EPEnhanceFragment
import com.linecorp.sodacam.android.ep.photo.tools.feature.generativefill.EPGenerativeFillFragment
import com.linecorp.sodacam.android.ep.photo.tools.feature.remove.EPRemoveFragment
import com.linecorp.sodacam.android.ep.photo.tools.feature.remove.EPRemoveOnlyLocalFragment
import com.linecorp.sodacam.android.toneup.model.OnOff
import com.fendezo.baobab.render.ImageRenderMode
import unnamed.EditFeatureParam
import unnamed.ToneUpConfigManager

/**
 * sensetimeModel and layerType default to NONE; every constant here uses
 * ImageRenderMode.ORIGINAL_MODE and the default layer type.
 */
enum class EPToolsFeature(
    override val keyName: String,
    override val sensetimeModel: ContentModel = ContentModel.NONE,
    override val renderMode: ImageRenderMode,
    override val layerType: KuruRenderChainWrapper.LayerType = KuruRenderChainWrapper.LayerType.NONE
) : EPFeature {

    CROP("crop", renderMode = ImageRenderMode.ORIGINAL_MODE) {
        // The arguments are set inside also, before the fragment is returned, so the caller
        // receives it with its bundle already attached.
        override fun createFragment(scheme: String): EPFeatureFragment = EPCropFragment().also {
            it.arguments = EditFeatureParam(
                this,
                scheme
            ).toBundle()
        }

        override val defaultNClick: NClickFeature
            get() = NClickFeature.Crop.empty
    },
    REMOVE("remove", renderMode = ImageRenderMode.ORIGINAL_MODE) {
        override fun createFragment(scheme: String): EPFeatureFragment {
            // The flag is read on every call rather than cached, so a config change reaches the
            // next fragment created; ON gives EPRemoveFragment, and any other value gives
            // EPRemoveOnlyLocalFragment.
            return (if (ToneUpConfigManager.configModel.keyValueOrDefault.aiRemove == OnOff.ON) {
                EPRemoveFragment()
            } else {
                EPRemoveOnlyLocalFragment()
            }).also {
                it.arguments = EditFeatureParam(
                    this,
                    scheme
                ).toBundle()
            }
        }

        override val defaultNClick: NClickFeature
            get() = NClickFeature.Remove.empty

        override val sensetimeModel: ContentModel
            get() {
                // Uses the same flag test as createFragment, so the content model matches the
                // fragment chosen; when the flag is not ON the model is NONE, as it is for the
                // other tools.
                if (ToneUpConfigManager.configModel.keyValueOrDefault.aiRemove == OnOff.ON) {
                    return InpaintSupportChecker.getContentModel()
                }
                return ContentModel.NONE
            }

        // Only REMOVE turns auto-center mode off; the other constants keep the EPFeature default.
        override val useAutoCenterMode: Boolean
            get() = false
    },
    GENERATIVE_FILL("bgextension", ContentModel.NONE, ImageRenderMode.ORIGINAL_MODE) {
        override fun createFragment(scheme: String): EPFeatureFragment {
            return EPGenerativeFillFragment().also {
                it.arguments = EditFeatureParam(this, scheme).toBundle()
            }
        }

        override val defaultNClick: NClickFeature
            get() = NClickFeature.GenerativeFill.empty
    },
    ENHANCE("enhance", ContentModel.NONE, ImageRenderMode.ORIGINAL_MODE) {
        override fun createFragment(scheme: String): EPFeatureFragment {
            return EPEnhanceFragment().also {
                it.arguments = EditFeatureParam(this, scheme).toBundle()
            }
        }

        override val defaultNClick: NClickFeature
            get() = NClickFeature.Enhance.empty
    },
    DSLR("dslr",  ContentModel.NONE, ImageRenderMode.ORIGINAL_MODE) {
        override fun createFragment(scheme: String): EPFeatureFragment {
            return EPDslrFragment().also {
                it.arguments = EditFeatureParam(this, scheme).toBundle()
            }
        }

        override val defaultNClick: NClickFeature
            get() = NClickFeature.Dslr.empty
    }

    ;

    /**
     * Keeps the nullable return type of EPFeature; each constant above overrides it with a
     * non-null fragment.
     */
    override fun createFragment(scheme: String): EPFeatureFragment? {
        return super.createFragment(scheme)
    }

    override val defaultNClick: NClickFeature
        get() = super.defaultNClick

    override val useAutoCenterMode: Boolean
        get() = super.useAutoCenterMode

    override val isLayerAddFeature: Boolean
        get() = super.isLayerAddFeature

    override val isNone: Boolean get() {
        return super.isNone
    }

    override val nClick: String
        get() = super.nClick

    override val tagName: String
        get() = super.tagName

}
