/*
 * Each enum constant describes one portrait editing tool: its key name, the ContentModel it needs,
 * its render mode, a factory for its fragment and its click-log values. createFragment builds a
 * new fragment on each call and sets its arguments to a bundle made from EditFeatureParam of the
 * constant itself and the caller's scheme. That bundle is how the fragment learns which feature
 * and scheme opened it. Every constant uses ImageRenderMode.ORIGINAL_MODE and none passes a
 * layerType, so all keep LayerType.NONE. Constants that do not override nClick or
 * useAutoCenterMode fall back to the EPFeature defaults.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.model

import com.linecorp.kale.android.camera.shooting.sticker.ContentModel
import com.linecorp.kuru.KuruRenderChainWrapper.LayerType
import com.linecorp.sodacam.android.ep.model.EPFeature
import com.linecorp.sodacam.android.ep.photo.EPFeatureFragment
import com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface.EPAiFaceFragment
import com.linecorp.sodacam.android.ep.photo.portrait.feature.aiflash.EPAiFlashFragment
import com.linecorp.sodacam.android.ep.photo.portrait.feature.aihair.EPAiHairFragment
import com.linecorp.sodacam.android.ep.photo.portrait.feature.body.EPBodyFragment
import com.linecorp.sodacam.android.ep.photo.portrait.feature.faceangle.EPFaceAngleFragment
import com.linecorp.sodacam.android.ep.photo.portrait.feature.faceratio.EPFaceRatioFragment
import com.linecorp.sodacam.android.ep.photo.portrait.feature.firm.EPFirmFragment
import com.linecorp.sodacam.android.ep.photo.portrait.feature.hdskin.EPHDSkinFragment
import com.linecorp.sodacam.android.ep.photo.portrait.feature.liquify.EPLiquifyFragment
import com.linecorp.sodacam.android.ep.photo.portrait.feature.makeup.EPMakeupFragment
import com.linecorp.sodacam.android.ep.photo.portrait.feature.proportion.EPProportionsFragment
import com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.EPReshapeFragment
import com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape3d.EPReshape3DFragment
import com.linecorp.sodacam.android.ep.photo.portrait.feature.retouchauto.EPRetouchAutoFragment
import com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.EPSkinRetouchFragment
import com.linecorp.sodacam.android.ep.photo.portrait.feature.skintone.EPSkinToneFragment
import com.linecorp.sodacam.android.ep.nclick.NClickFeature
import com.fendezo.baobab.render.ImageRenderMode
import unnamed.EditFeatureParam

import java.util.Locale

/**
 * Three ContentModel values besides NONE appear: SENSE_HAIR_HIGH for AI_HAIR, SENSE_ATTR_EX for
 * RETOUCH_AUTO and SKIN_RETOUCH, and SENSE_BODY_S for BODY and PROPORTIONS. Every other constant
 * passes ContentModel.NONE.
 */
enum class EPPortraitFeature(
    override val keyName: String,
    override val sensetimeModel: ContentModel,
    override val renderMode: ImageRenderMode,
    override val layerType: LayerType = LayerType.NONE
) : EPFeature {

    RESHAPE("reshape", ContentModel.NONE, ImageRenderMode.ORIGINAL_MODE) {
        // Inside a constant's body, this is the constant itself, so EditFeatureParam receives
        // RESHAPE. The also block sets the arguments before the fragment is returned, and every
        // constant's createFragment follows the same pattern with its own fragment class.
        override fun createFragment(scheme: String): EPFeatureFragment = EPReshapeFragment().also {
            it.arguments = EditFeatureParam(this, scheme).toBundle()
        }

        // Each constant returns the empty value of its own NClickFeature subtype, here
        // NClickFeature.Reshape.empty.
        override val defaultNClick: NClickFeature
            get() = NClickFeature.Reshape.empty

        // The click-log name differs from keyName: logs record "distortion" while the key is
        // "reshape".
        override val nClick: String
            get() = "distortion"
    },
    LIQUIFY("liquify", ContentModel.NONE, ImageRenderMode.ORIGINAL_MODE) {
        override fun createFragment(scheme: String): EPFeatureFragment = EPLiquifyFragment().also {
            it.arguments = EditFeatureParam(this, scheme).toBundle()
        }

        override val defaultNClick: NClickFeature
            get() = NClickFeature.Liquify.empty

        override val nClick: String
            get() = "manualslim"

        // Only LIQUIFY overrides useAutoCenterMode, turning it off; every other constant keeps the
        // EPFeature default.
        override val useAutoCenterMode: Boolean
            get() = false
    },
    /**
     * AI_HAIR is the only constant that asks for SENSE_HAIR_HIGH.
     */
    AI_HAIR("aihair", ContentModel.SENSE_HAIR_HIGH, ImageRenderMode.ORIGINAL_MODE) {
        override fun createFragment(scheme: String): EPFeatureFragment = EPAiHairFragment().also {
            it.arguments = EditFeatureParam(this, scheme).toBundle()
        }

        // AI_HAIR has no nClick override, so its click-log name comes from the EPFeature default,
        // as it does for every constant without one.
        override val defaultNClick: NClickFeature
            get() = NClickFeature.AiHair.empty
    },
    AI_FACE("aiface", ContentModel.NONE, ImageRenderMode.ORIGINAL_MODE) {
        override fun createFragment(scheme: String): EPFeatureFragment = EPAiFaceFragment().also {
            it.arguments = EditFeatureParam(this, scheme).toBundle()
        }

        override val defaultNClick: NClickFeature
            get() = NClickFeature.AiFace.empty
    },
    AI_FLASH("aiflash", ContentModel.NONE, ImageRenderMode.ORIGINAL_MODE) {
        override fun createFragment(scheme: String): EPFeatureFragment = EPAiFlashFragment().also {
            it.arguments = EditFeatureParam(this, scheme).toBundle()
        }

        override val defaultNClick: NClickFeature
            get() = NClickFeature.AiFlash.empty
    },
    RESHAPE3D("reshape3d", ContentModel.NONE, ImageRenderMode.ORIGINAL_MODE) {
        override fun createFragment(scheme: String): EPFeatureFragment = EPReshape3DFragment().also {
            it.arguments = EditFeatureParam(this, scheme).toBundle()
        }

        override val defaultNClick: NClickFeature
            get() = NClickFeature.Reshape3D.empty

        // Like RESHAPE, the 3D variant logs under a distortion name rather than its key
        // "reshape3d".
        override val nClick: String
            get() = "distortion3d"
    },
    FACE_RATIO("faceratio", ContentModel.NONE, ImageRenderMode.ORIGINAL_MODE) {
        override fun createFragment(scheme: String): EPFeatureFragment = EPFaceRatioFragment().also {
            it.arguments = EditFeatureParam(this, scheme).toBundle()
        }

        override val defaultNClick: NClickFeature
            get() = NClickFeature.FaceRatio.empty
    },
    FACE_ANGLE("faceangle", ContentModel.NONE, ImageRenderMode.ORIGINAL_MODE) {
        override fun createFragment(scheme: String): EPFeatureFragment = EPFaceAngleFragment().also {
            it.arguments = EditFeatureParam(this, scheme).toBundle()
        }

        override val defaultNClick: NClickFeature
            get() = NClickFeature.FaceAngle.empty
    },
    SKIN_FIRM("skinfirm", ContentModel.NONE, ImageRenderMode.ORIGINAL_MODE) {
        override fun createFragment(scheme: String): EPFeatureFragment = EPFirmFragment().also {
            it.arguments = EditFeatureParam(this, scheme).toBundle()
        }

        override val defaultNClick: NClickFeature
            get() = NClickFeature.SkinFirm.empty
    },
    /**
     * The key "onetouch" and the click-log name "skin" differ. SKIN_RETOUCH shares this constant's
     * SENSE_ATTR_EX model.
     */
    RETOUCH_AUTO("onetouch", ContentModel.SENSE_ATTR_EX, ImageRenderMode.ORIGINAL_MODE) {
        override fun createFragment(scheme: String): EPFeatureFragment = EPRetouchAutoFragment().also {
            it.arguments = EditFeatureParam(this, scheme).toBundle()
        }

        override val defaultNClick: NClickFeature
            get() = NClickFeature.RetouchAuto.empty

        override val nClick: String
            get() = "skin"
    },
    SKIN_RETOUCH("manualskin", ContentModel.SENSE_ATTR_EX, ImageRenderMode.ORIGINAL_MODE) {
        override fun createFragment(scheme: String): EPFeatureFragment = EPSkinRetouchFragment().also {
            it.arguments = EditFeatureParam(this, scheme).toBundle()
        }

        override val defaultNClick: NClickFeature
            get() = NClickFeature.SkinRetouch.empty

        // Lowercasing with Locale.US keeps the result "skinmanual" the same under every device
        // locale. The log name then differs from keyName "manualskin" only in word order.
        override val nClick: String
            get() = "skinManual".lowercase(Locale.US)
    },
    SKINTONE("skintone", ContentModel.NONE, ImageRenderMode.ORIGINAL_MODE) {
        override fun createFragment(scheme: String): EPFeatureFragment = EPSkinToneFragment().also {
            it.arguments = EditFeatureParam(this, scheme).toBundle()
        }

        override val defaultNClick: NClickFeature
            get() = NClickFeature.SkinTone.empty
    },
    HDSKIN("hdskin", ContentModel.NONE, ImageRenderMode.ORIGINAL_MODE) {
        override fun createFragment(scheme: String): EPFeatureFragment = EPHDSkinFragment().also {
            it.arguments = EditFeatureParam(this, scheme).toBundle()
        }

        override val defaultNClick: NClickFeature
            get() = NClickFeature.HDSkin.empty
    },
    MAKEUP("makeup", ContentModel.NONE, ImageRenderMode.ORIGINAL_MODE) {
        override fun createFragment(scheme: String): EPFeatureFragment = EPMakeupFragment().also {
            it.arguments = EditFeatureParam(this, scheme).toBundle()
        }

        override val defaultNClick: NClickFeature
            get() = NClickFeature.Makeup.empty
    },
    /**
     * BODY and PROPORTIONS both need SENSE_BODY_S.
     */
    BODY("body", ContentModel.SENSE_BODY_S, ImageRenderMode.ORIGINAL_MODE) {
        override fun createFragment(scheme: String): EPFeatureFragment = EPBodyFragment().also {
            it.arguments = EditFeatureParam(this, scheme).toBundle()
        }

        override val defaultNClick: NClickFeature
            get() = NClickFeature.Body.empty
    },
    PROPORTIONS("proportions", ContentModel.SENSE_BODY_S, ImageRenderMode.ORIGINAL_MODE) {
        override fun createFragment(scheme: String): EPFeatureFragment = EPProportionsFragment().also {
            it.arguments = EditFeatureParam(this, scheme).toBundle()
        }

        override val defaultNClick: NClickFeature
            get() = NClickFeature.Proportions.empty
    },
    /**
     * The semicolon ends the constant list; the enum declares no members beyond the constructor
     * properties and the per-constant overrides.
     */
    ;
}
