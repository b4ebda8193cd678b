package com.naver.gfpsdk.internal.services.adcall

/**
 * The slots layouts of an ad style: how the slots are rendered, how many spans a line of slots has
 * and the space between neighbouring slots (dp).
 */
internal enum class AdStyleSlotsType(
    val renderingOptions: AdStyleSlotsRenderingOptions?,
    val spanCount: Int,
    val horizontalItemSpaceInDp: Int,
    val verticalItemSpaceInDp: Int,
) {
    /** One line of slots that scrolls sideways. */
    SLIDE_HORIZONTAL_1(Scroll(Orientation.HORIZONTAL_LINE), 1, 8, 0),
}
