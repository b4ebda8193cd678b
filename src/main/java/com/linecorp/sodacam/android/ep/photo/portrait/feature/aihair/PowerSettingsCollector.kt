/*
 * Copies each collected slider group onto the power seek bar, setting both its progress and its
 * default value.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aihair

import kotlinx.coroutines.flow.FlowCollector
import unnamed.MathUtils
import unnamed.SliderGroup

class PowerSettingsCollector(
    private val fragment: EPAiHairFragment
) : FlowCollector<SliderGroup> {
    override suspend fun emit(controls: SliderGroup) {
        val b = fragment.binding

        b.powerSeekBar.apply {
            // Scales the effective value by 100 before converting it to an int, so 0.5 becomes 50.
            effectiveProgress = MathUtils.roundToInt(controls.getEffectiveValue() * 100)
            setDefaultValue(controls.getDefaultValue())
        }
    }
}
