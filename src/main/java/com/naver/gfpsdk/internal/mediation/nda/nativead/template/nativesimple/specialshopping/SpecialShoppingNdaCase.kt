/*
 * Picks one of two fixed sets of base dimensions for the special-shopping template from an
 * available width in dp. fromWidth returns Large at 390dp or more and Normal below it. Each
 * subclass supplies constant font, badge, title, width, margin and media sizes, while
 * baseHeightInDp is derived from media size and vertical margin.
 */
package com.naver.gfpsdk.internal.mediation.nda.nativead.template.nativesimple.specialshopping

/**
 * A sealed class for dynamic size
 */
internal sealed class SpecialShoppingNdaCase {

    abstract val baseFontSizeInDp: Float

    abstract val baseBadgeFontSizeInDp: Float

    abstract val baseBadgeHeightInDp: Float

    abstract val baseTitleHeightInDp: Float

    /**
     * Media plus a vertical margin above and below: Normal gives 64 + 12 * 2 = 88dp, Large gives
     * 72 + 12 * 2 = 96dp.
     */
    val baseHeightInDp: Float
        get() = baseMediaSizeInDp + baseVerticalMarginInDp * 2

    abstract val baseWidthInDp: Float

    abstract val baseHorizontalMarginInDp: Float

    abstract val baseVerticalMarginInDp: Float

    abstract val baseMediaSizeInDp: Float

    companion object {

        private const val WIDTH_THRESHOLD = 390f  // Equal size or Larger than 390dp;

        fun fromWidth(widthInDp: Float): SpecialShoppingNdaCase {
            // Exactly 390dp already counts as Large, while 389.9dp gives Normal; a new instance is
            // created on every call.
            if (widthInDp >= WIDTH_THRESHOLD) {
                return Large()
            }
            return Normal()
        }
    }

    private class Normal : SpecialShoppingNdaCase() {

        override val baseFontSizeInDp: Float = 12f
        override val baseBadgeFontSizeInDp: Float = 10f
        override val baseBadgeHeightInDp: Float = 16f
        override val baseTitleHeightInDp: Float = 24f
        override val baseWidthInDp: Float = 360f
        override val baseHorizontalMarginInDp: Float = 16f
        override val baseVerticalMarginInDp: Float = 12f
        override val baseMediaSizeInDp: Float = 64f
    }

    private class Large : SpecialShoppingNdaCase() {

        override val baseFontSizeInDp: Float = 14f
        override val baseBadgeFontSizeInDp: Float = 12f
        override val baseBadgeHeightInDp: Float = 18f
        override val baseTitleHeightInDp: Float = 29f
        override val baseWidthInDp: Float = 430f
        override val baseHorizontalMarginInDp: Float = 16f
        override val baseVerticalMarginInDp: Float = 12f
        override val baseMediaSizeInDp: Float = 72f
    }
}
