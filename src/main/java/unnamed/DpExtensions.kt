package unnamed

/**
 * dp to px on the system display density, as DensityUtils (whole pixels) and DensityUtils2 (exact) convert it.
 */
fun Float.dpToPx(): Float = DensityUtils2.dpToPx(this)

@JvmName("dpToPxOf")
fun dpToPx(dp: Float): Float = DensityUtils2.dpToPx(dp)

fun dpToPx(dp: Int): Int = DensityUtils.dpToPx(dp)

fun Int.dpToPxInt(): Int = DensityUtils.dpToPx(this)

val Int.dpToPxInt: Int
    get() = DensityUtils.dpToPx(this)

val Float.dpToPxFloat: Float
    get() = DensityUtils2.dpToPx(this)
