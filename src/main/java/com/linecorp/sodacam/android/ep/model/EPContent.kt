/*
 * Defines the editor's top-level categories as EPFeature values, each with a key name and an image
 * render mode. A category's createFragment builds its screen fragment and passes the constant
 * itself and the caller's scheme as EditFeatureParam arguments. Most properties forward to
 * EPFeature's defaults, while tagName and isNone are redefined here.
 */
package com.linecorp.sodacam.android.ep.model

import com.linecorp.kale.android.camera.shooting.sticker.ContentModel
import com.linecorp.kuru.KuruRenderChainWrapper
import com.linecorp.sodacam.android.ep.nclick.NClickFeature
import com.linecorp.sodacam.android.ep.photo.EPFeatureFragment
import com.linecorp.sodacam.android.ep.photo.filter.EPFilterFragment
import com.linecorp.sodacam.android.ep.photo.portrait.EPPortraitFragment
import com.linecorp.sodacam.android.ep.photo.style.EPStyleFragment
import com.linecorp.sodacam.android.ep.photo.tools.EPToolsFragment
import com.fendezo.baobab.render.ImageRenderMode
import com.fendezo.baobab.render.ImageRenderMode.LAYER_EDITOR_MODE
import com.fendezo.baobab.render.ImageRenderMode.ORIGINAL_MODE
import unnamed.EditFeatureParam

/**
 * Every parameter has a default, which lets NONE be declared without arguments: empty key, no
 * model, UNDEFINED render mode, NONE layer type.
 */
enum class EPContent(override val keyName: String = "",
                     override val sensetimeModel: ContentModel = ContentModel.NONE,
                     override val renderMode: ImageRenderMode = ImageRenderMode.UNDEFINED,
                     override val layerType: KuruRenderChainWrapper.LayerType = KuruRenderChainWrapper.LayerType.NONE
) : EPFeature {
    NONE,
    PORTRAIT("portrait", ContentModel.NONE, LAYER_EDITOR_MODE) {
        override fun createFragment(scheme: String): EPFeatureFragment {
            return EPPortraitFragment().also { fragment ->
                fragment.arguments = EditFeatureParam(feature = this, scheme = scheme).toBundle()
            }
        }
    },

    TOOLS("tool", ContentModel.NONE, LAYER_EDITOR_MODE) {
        override fun createFragment(scheme: String): EPFeatureFragment {
            return EPToolsFragment().also { fragment ->
                fragment.arguments = EditFeatureParam(feature = this, scheme = scheme).toBundle()
            }
        }
    },

    FILTER("filter", ContentModel.NONE, LAYER_EDITOR_MODE) {
        override fun createFragment(scheme: String): EPFeatureFragment {
            return EPFilterFragment().also { fragment ->
                fragment.arguments = EditFeatureParam(feature = this, scheme = scheme).toBundle()
            }
        }
    },

    /**
     * STYLE renders in ORIGINAL_MODE, whereas the other three categories use LAYER_EDITOR_MODE.
     */
    STYLE("style", ContentModel.NONE, ORIGINAL_MODE) {
        override fun createFragment(scheme: String): EPFeatureFragment {
            return EPStyleFragment().also { fragment ->
                fragment.arguments = EditFeatureParam(feature = this, scheme = scheme).toBundle()
            }
        }
    };

    /**
     * Builds a constant by copying all four values from an existing constant.
     */
    constructor(content: EPContent) : this(
            content.keyName,
            content.sensetimeModel,
            content.renderMode,
            content.layerType)

    /**
     * Only NONE reaches this body, since the other constants override it. For NONE it falls
     * through to EPFeature's default, which returns null.
     */
    override fun createFragment(scheme: String): EPFeatureFragment? {
        return super.createFragment(scheme)
    }

    override val nClick: String
        get() = super.nClick

    override val defaultNClick: NClickFeature
        get() = super.defaultNClick

    /**
     * Replaces EPFeature's edit_ prefix, so TOOLS gives edit_category_tool, the same string
     * EPContentMenu.TOOLS.tagName produces.
     */
    override val tagName: String
        get() = "edit_category_$keyName"

    val restoreContent: EPContent
        get() = this

    override val useAutoCenterMode: Boolean
        get() = super.useAutoCenterMode

    override val isLayerAddFeature: Boolean
        get() = super.isLayerAddFeature

    /**
     * Compares against this enum's NONE rather than EPFeature.noneFeature, so EPContent.NONE is
     * the only constant that reports true.
     */
    override val isNone: Boolean
        get() {
            return this == NONE
        }
}
