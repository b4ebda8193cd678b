package unnamed

/**
 * Asked by ImageEditRenderer (its frame provider) for the padding above and below the image in
 * the layer editor: the top padding for the frame-fitted image size, and the bottom padding.
 */
interface PreviewPaddingCallback {
    fun topPadding(width: Int, height: Int): Int

    fun bottomPadding(): Int
}
