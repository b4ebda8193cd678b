/*
 * Fits a monotone cubic Hermite curve through control points and evaluates it. create checks the
 * points and computes the secant slope of each segment. It seeds each interior tangent with the
 * mean of its neighbouring slopes, then shrinks tangents so no segment overshoots. interpolate
 * finds the segment that contains the input and evaluates the Hermite basis with those tangents.
 * Inputs outside the x range clamp to the end y values.
 */
package unnamed

import kotlin.math.hypot

/**
 * 单调三次样条插值器
 *
 * 使用分段三次 Hermite 插值，并约束切线以保持单调性
 */
class MonotoneCubicSpline private constructor(
    private val xs: List<Number>,
    private val ys: List<Number>,
    private val tangents: FloatArray
) {
    companion object {
        /**
         * 创建插值器实例
         */
        fun create(x: List<Number>, y: List<Number>): MonotoneCubicSpline {
            require(x.size == y.size && x.size >= 2) {
                "There must be at least two control points and the arrays must be of equal length."
            }

            val size = x.size
            var slope = FloatArray(size - 1)

            // 计算相邻控制点间的差值和斜率
            for (i in 0 until size - 1) {
                val dx = x[i + 1].toFloat() - x[i].toFloat()
                // Strictly increasing x also rules out duplicate x values, which would make dx
                // zero and the slope undefined.
                require(dx > 0) { "The control points must all have strictly increasing X values." }

                slope[i] = (y[i + 1].toFloat() - y[i].toFloat()) / dx
            }

            // 计算初始切线
            val tangents = FloatArray(size)
            tangents[0] = slope[0]

            for (i in 1 until size - 1) {
                // For example, neighbouring slopes of 2 and 4 give an interior tangent of 3.
                tangents[i] = (slope[i - 1] + slope[i]) * 0.5f
            }

            tangents[size - 1] = slope[size - 2]

            // 单调性约束调整
            for (i in 0 until size - 1) {
                // A flat segment forces both of its end tangents to zero, so the curve stays flat
                // there. The loop runs left to right, so a tangent set by one segment can be
                // changed again by the next.
                if (slope[i] == 0f) { // 如果 y0 == y1，切线为 0
                    tangents[i] = 0f
                    tangents[i + 1] = 0f
                } else {
                    val a = tangents[i] / slope[i]
                    val b = tangents[i + 1] / slope[i]
                    val h = hypot(a.toDouble(), b.toDouble()).toFloat()

                    // When the tangent-to-slope ratios fall outside radius 3, both are scaled back
                    // onto that circle. For example, a=3 and b=4 give h=5 and t=0.6, so the ratios
                    // become 1.8 and 2.4.
                    if (h > 3f) {
                        val t = 3f / h
                        tangents[i] = t * a * slope[i]
                        tangents[i + 1] = t * b * slope[i]
                    }
                }
            }

            return MonotoneCubicSpline(x, y, tangents)
        }
    }

    /**
     * 在给定的 x 处评估样条曲线
     */
    fun interpolate(f: Float): Float {
        val size = xs.size

        when {
            // NaN passes straight through instead of being clamped.
            f.isNaN() -> return f
            f <= xs[0].toFloat() -> return ys[0].toFloat()
            f >= xs[size - 1].toFloat() -> return ys[size - 1].toFloat()
        }

        // 在包围数据点 x0 <= x <= x1 处找到区间
        var i = 0
        // The linear scan ends because f is already below the last x, so some knot exceeds it.
        // After the break, i is the first knot above f and is stepped back to the start of the
        // segment.
        while (true) {
            i++
            if (f >= xs[i].toFloat()) {
                if (f == xs[i].toFloat()) {
                    return ys[i].toFloat() // 找到了刚好的匹配
                }
                continue
            }
            break
        }
        i = i - 1

        // 执行三次样条插值
        val h = xs[i + 1].toFloat() - xs[i].toFloat()
        val t = (f - xs[i].toFloat()) / h

        // At t=0 this yields ys[i], and at t=1 it yields ys[i+1]. The tangents are multiplied by h
        // because t is normalized to the segment width.
        return (ys[i].toFloat() * (1 + 2 * t) + h * tangents[i] * t) * (1 - t) * (1 - t) +
                (ys[i + 1].toFloat() * (3 - 2 * t) + h * tangents[i + 1] * (t - 1)) * t * t
    }

    override fun toString(): String {
        return buildString {
            append("[")
            for (i in xs.indices) {
                if (i != 0) append(", ")
                append("(")
                append(xs[i].toFloat())
                append(", ")
                append(ys[i].toFloat())
                append(": ")
                append(tangents[i])
                append(")")
            }
            append("]")
        }
    }
}
