/*
 * Holds lip gloss rendering settings as mutable fields. Each field starts at zero, false or 0L, so
 * a new instance has every value unset until a caller assigns it.
 */
package com.fendezo.common.beauty.domain.model

class LipGloss {
    var usesLipBlur: Boolean = false
    var lipBlurStrength: Float = 0f

    var lipGlossMaskId: Long = 0L
    var gradationMaskId: Long = 0L
    var lutId: Long = 0L
    var blurStrength: Float = 0f
    var afterBlurStrength: Float = 0f
    var highPassStrength: Float = 0f

    var highlightMaskStrength: Float = 0f

    var clampLinearMaxYaw: Float = 0f
    var clampPowMaxYaw: Float = 0f
    var lipGlossMaskStrength: Float = 0f
    var lipGlossSpecFactor: Float = 0f
    var lipGlossSpecPowFactor: Float = 0f

    var lipGloss3d: Float = 0f
    var lipGloss3dRoughness: Float = 0f
    var lipGloss3dUsePerceptualRoughness: Boolean = false
    var lipGloss3dHighlightScale: Float = 0f

    companion object {
        /**
         * NONE is one shared instance, so writing to any of its fields changes what every reader
         * of NONE sees.
         */
        val NONE = LipGloss()
    }
}
