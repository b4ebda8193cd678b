/*
 * Lists named font weights on the 100–900 scale and maps numbers back to them, with interpolate
 * blending two weights and fromWeight snapping the result to the nearest listed hundred.
 */
package com.fendezo.viewcomponent.common.model.resource

/**
 * Text's font weight
 */
enum class UIFontWeight(val weight: Int) {
    Thin(100),
    ExtraLight(200),
    Light(300),
    Regular(400),
    Normal(400),
    Medium(500),
    SemiBold(600),
    Bold(700),
    ExtraBold(800),
    Black(900);

    companion object {
        private val WEIGHT_MAP = entries.associateBy(UIFontWeight::weight)

        fun interpolate(start: UIFontWeight, end: UIFontWeight, fraction: Float): UIFontWeight {
            // Thin to Black at fraction 0.5 gives 100 + 800 × 0.5 = 500, which is Medium.
            return fromWeight(
                (start.weight + (end.weight - start.weight) * fraction).toInt()
            )
        }

        fun fromWeight(weight: Int): UIFontWeight {
            // Adding 50 before integer division rounds to the nearest hundred, then the result is
            // clamped: 449 gives 400 and 1234 gives 900. A weight of 400 resolves to Normal,
            // because associateBy keeps the last entry for a repeated key.
            val clamped = ((weight + 50) / 100 * 100).coerceIn(Thin.weight, Black.weight)
            return WEIGHT_MAP[clamped] ?: Regular
        }
    }
}
