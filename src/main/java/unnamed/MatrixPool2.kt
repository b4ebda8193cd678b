/*
 * Pools Matrix objects, creating new ones on demand, with a reset hook that returns each to
 * identity; the companion routes acquire and release through one shared pool of default capacity
 * 16.
 */
package unnamed

import android.graphics.Matrix

/**
 * Pool of reusable [Matrix] objects, with a shared instance in the companion.
 */
class MatrixPool2(capacity: Int = 16) : ObjectPool<Matrix>(capacity) {

    companion object {
        private val shared: MatrixPool2 = MatrixPool2()

        fun release(vararg matrixes: Matrix) {
            shared.recycle(*matrixes)
        }

        fun acquire(): Matrix {
            return shared.acquire()
        }
    }

    override fun create(): Matrix {
        return Matrix()
    }

    override fun reset(obj: Matrix): Matrix {
        return resetMatrix(obj)
    }

    fun resetMatrix(obj: Matrix): Matrix {
        obj.reset()
        return obj
    }

}
