package com.linecorp.sodacam.android.ep.model

import com.linecorp.kale.android.camera.shooting.sticker.ContentModel
import com.linecorp.kuru.KuruRenderChainWrapper
import com.linecorp.sodacam.android.ep.nclick.NClickFeature
import com.linecorp.sodacam.android.ep.photo.EPFeatureFragment
import com.fendezo.baobab.render.ImageRenderMode
import com.linecorp.sodacam.android.ep.photo.portrait.model.EPPortraitFeature
import com.linecorp.sodacam.android.san.unlock.SodaVipPosition

interface EPFeature {
    val keyName: String

    /**
     * The key name is used unless an implementer overrides this.
     */
    val nClick: String
        get() = keyName

    val tagName: String
        get() = "edit_$keyName"

    val defaultNClick: NClickFeature
        get() = NClickFeature.None

    val sensetimeModel: ContentModel
    val renderMode: ImageRenderMode
    val layerType: KuruRenderChainWrapper.LayerType

    val useAutoCenterMode: Boolean
        get() = true
    val isLayerAddFeature: Boolean
        get() = false

    /**
     * This compares against the single shared anonymous instance, so it is true only for that
     * exact object.
     */
    val isNone: Boolean
        get() = this == noneFeature

    /**
     * Features without a screen keep this null default.
     */
    fun createFragment(scheme: String): EPFeatureFragment? {
        return null
    }

    companion object {
        // Empty feature used as the "none" reference for isNone
        private val NONE_FEATURE: EPFeature = object : EPFeature {
            // This matches EPContent.NONE's settings, but it is a different object.
            override val keyName: String = ""

            override val sensetimeModel: ContentModel = ContentModel.NONE
            override val renderMode: ImageRenderMode = ImageRenderMode.UNDEFINED
            override val layerType: KuruRenderChainWrapper.LayerType = KuruRenderChainWrapper.LayerType.NONE
        }

        val noneFeature: EPFeature
            get() = NONE_FEATURE
    }
}

/**
 * The editor features whose VIP content is unlocked through a SodaVipPosition, each with its
 * position (the positions that name an editor feature).
 */
fun SodaVipPosition.Companion.defaultFeatureMap(): Map<EPFeature, SodaVipPosition> = mapOf(
    EPPortraitFeature.FACE_ANGLE to SodaVipPosition.FACE_ANGLE,
    EPPortraitFeature.SKIN_FIRM to SodaVipPosition.SKIN_FIRM,
    EPPortraitFeature.LIQUIFY to SodaVipPosition.LIQUIFY_PHOTO,
)

/** The unlock position of each editor feature, as the menuDone log reports it. */
fun SodaVipPosition.Companion.byFeature(): Map<EPFeature, SodaVipPosition> = defaultFeatureMap()
