package unnamed

/**
 * Orders floats as java.lang.Float.compare does: -0.0 before 0.0, NaN after everything.
 */
object FloatComparator : Comparator<Float> {
    fun compareValues(a: Float, b: Float): Int = java.lang.Float.compare(a, b)

    override fun compare(a: Float, b: Float): Int = compareValues(a, b)
}
