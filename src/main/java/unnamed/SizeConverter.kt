package unnamed

/**
 * dp sizes to pixels on the system display density: whole pixels as DensityUtils rounds them, or exact.
 */
object SizeConverter {

    fun toPx(dp: Float): Int = DensityUtils.dpToPx(dp)

    fun toPxFloat(dp: Float): Float = DensityUtils2.dpToPx(dp)
}
