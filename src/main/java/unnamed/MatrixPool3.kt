/*
 * A synchronized pool of reusable Matrix objects: obtain hands out the oldest pooled matrix reset
 * to identity, or a new one when the pool is empty.
 */
package unnamed

import android.graphics.Matrix

object MatrixPool3 {

    private val pool = arrayListOf<Matrix>()

    @Synchronized
    private fun takeFromPool(): Matrix {
        return if (pool.isNotEmpty()) {
            val m = pool.removeAt(0)
            m.reset()
            m
        } else {
            Matrix()
        }
    }

    @Synchronized
    private fun addToPool(m: Matrix) {
        // There is no size limit or duplicate check, so a matrix recycled twice sits in the pool
        // twice and can be handed to two callers.
        pool.add(m)
    }

    fun obtain(): Matrix {
        return takeFromPool()
    }

    fun recycle(m: Matrix) {
        addToPool(m)
    }
}
