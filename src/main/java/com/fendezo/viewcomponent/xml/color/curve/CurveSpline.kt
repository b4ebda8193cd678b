/*
 * Builds a monotone cubic Hermite spline through control points and evaluates it at any x. create
 * computes secant slopes, averages them into per-point tangents, then scales the tangents so the
 * curve stays monotone wherever the data is. interpolate finds the segment by binary search and
 * blends its endpoint values and tangents, clamping to the first or last y outside the x range.
 */
package com.fendezo.viewcomponent.xml.color.curve

/**
 * Monotone cubic spline. Interpolates between the control points.
 */
internal class CurveSpline private constructor(
    private val xs: List<Number>,
    private val ys: List<Number>,
    private val tangents: FloatArray
) {

    companion object Factory {

        fun create(x: List<Number>, y: List<Number>): CurveSpline {
            // Fewer than two points, or lists of different sizes, throw IllegalArgumentException.
            require(!(x.size != y.size || x.size < 2)) { "There must be at least two control " + "points and the arrays must be of equal length." }

            val n = x.size
            val d = FloatArray(n - 1)
            val m = FloatArray(n)

            // Compute slopes of secant lines between successive points.
            for (i in 0 until n - 1) {
                val h = x[i + 1].toFloat() - x[i].toFloat()
                require(h > 0f) { "The control points must all " + "have strictly increasing X values." }
                d[i] = (y[i + 1].toFloat() - y[i].toFloat()) / h
            }

            // Initialize the tangents as the average of the secants.
            m[0] = d[0]
            for (i in 1 until n - 1) {
                // For example, the points (0,0), (1,1) and (2,1) give secants 1 and 0, so the
                // tangents start as 1, 0.5 and 0.
                m[i] = 0.5f * (d[i - 1] + d[i])
            }
            m[n - 1] = d[n - 2]

            // Update the tangents to preserve monotonicity.
            for (i in 0 until n - 1) {
                // A flat segment forces both of its end tangents to 0; in the example the second
                // segment is flat, which leaves the final tangents at 1, 0 and 0.
                if (d[i] == 0f) { // successive Y values are equal
                    m[i] = 0f
                    m[i + 1] = 0f
                } else {
                    val alpha = m[i] / d[i]
                    val beta = m[i + 1] / d[i]
                    val dist = Math.hypot(alpha.toDouble(), beta.toDouble()).toFloat()
                    // When the tangent-to-secant ratios lie outside the circle of radius 3, both
                    // are scaled back onto it, which keeps the segment monotone.
                    if (dist > 3f) {
                        val s = 3.0f / dist
                        m[i] = s * alpha * d[i]
                        m[i + 1] = s * beta * d[i]
                    }
                }
            }

            return CurveSpline(x, y, m)
        }
    }

    fun interpolate(x: Float): Float {
        val n = xs.size
        var low: Int
        var high: Int
        var mid: Int
        var c: Int
        var y = x
        // A NaN input is returned unchanged, and inputs at or beyond either end clamp to that
        // end's y.
        if (y.isNaN()) {
            return y
        }
        if (y <= xs[0].toFloat()) {
            return ys[0].toFloat()
        }
        if (y >= xs[n - 1].toFloat()) {
            return ys[n - 1].toFloat()
        }

        // Binary search for the segment that contains x.
        low = 0
        high = n - 1
        while (low <= high) {
            mid = (low + high) / 2
            c = x.compareTo(xs[mid].toFloat())
            if (c > 0) {
                low = mid + 1
            } else if (c < 0) {
                high = mid - 1
            } else {
                return ys[mid].toFloat()
            }
        }

        // After the search, low is the first index whose x exceeds the input, so i is the segment
        // start; for example, xs 0, 1, 2 and input 1.5 end with low 2 and i 1.
        val i = low - 1
        val t = (x - xs[i].toFloat()) / (xs[i + 1].toFloat() - xs[i].toFloat())

        // The Hermite basis gives exactly ys[i] at t 0 and ys[i+1] at t 1, and the tangents are
        // scaled by the segment width.
        return (ys[i].toFloat() * (1 + 2 * t) +
                tangents[i] * (xs[i + 1].toFloat() - xs[i].toFloat()) * t) * (1 - t) * (1 - t) +
                (ys[i + 1].toFloat() * (3 - 2 * t) +
                        tangents[i + 1] * (xs[i + 1].toFloat() - xs[i].toFloat()) * (t - 1)) * t * t
    }

    /**
     * Lists each control point as (x, y: tangent).
     */
    override fun toString(): String {
        val sb = StringBuilder()
        val n = xs.size
        sb.append("[")
        for (i in 0 until n) {
            if (i != 0) {
                sb.append(", ")
            }
            sb.append("(")
            sb.append(xs[i].toFloat())
            sb.append(", ")
            sb.append(ys[i].toFloat())
            sb.append(": ")
            sb.append(tangents[i])
            sb.append(")")
        }
        sb.append("]")
        return sb.toString()
    }

}
