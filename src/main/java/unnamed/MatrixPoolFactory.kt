/*
 * Supplies pooled Matrix objects, resetting each returned one to identity.
 */
package unnamed

import android.graphics.Matrix

class MatrixPoolFactory(poolSize: Int) : ObjectPool<Matrix>(poolSize) {
    override fun create() = Matrix()

    override fun reset(obj: Matrix) = obj.also { it.reset() }
}
