/*
 * Groups constant keys; the LensAdjust enum pairs each lens adjustment slider with a dotted string
 * key under the lens.adjust prefix.
 */
package com.fendezo.renderkit

object Const {
    object SliderKey {
        /**
         * Lookups should go by keyName rather than entry name or ordinal, because reordering
         * entries changes values() order and ordinals while keyName stays fixed.
         */
        enum class LensAdjust(val keyName: String) {
            BRIGHTNESS("lens.adjust.brightness"),
            CONTRAST("lens.adjust.contrast"),
            SATURATION("lens.adjust.saturation"),
            SHARPEN("lens.adjust.sharpen"),
            HIGHLIGHTS("lens.adjust.highlights"),
            SHADOWS("lens.adjust.shadows"),
            FADE("lens.adjust.fade"),
            GRAIN("lens.adjust.grain"),
            TEMPERATURE("lens.adjust.temperature"),
            TINT("lens.adjust.tint"),
            VIGNETTE("lens.adjust.vignette"),
            HSLSTR("lens.adjust.hslStr"),
            TINT_SHADOWS_INTENSITY("lens.adjust.tintShadowsIntensity"),
            TINT_HIGHLIGHTS_INTENSITY("lens.adjust.tintHighlightsIntensity"),
            TINT_SHADOWS_COLOR("lens.adjust.tintShadowsColor"),
            TINT_HIGHLIGHTS_COLOR("lens.adjust.tintHighlightsColor");
        }
    }
}
