package unnamed

/**
 * Told when the watermark drawn on a DiffImageView is tapped.
 */
fun interface WatermarkClickListener {
    fun onWatermarkClick()
}
