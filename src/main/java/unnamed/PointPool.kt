/*
 * Pools reusable Point objects and zeroes each one on reset. A shared pool, built with the default
 * capacity of 16, lets callers acquire and release points through companion helpers.
 */
package unnamed

import android.graphics.Point
import unnamed.ObjectPool as ReusablePool

class PointPool
constructor(capacity: Int = 16)
    : ReusablePool<Point>(capacity) {

    override fun create(): Point = Point()

    override fun reset(obj: Point): Point {
        obj.set(0, 0)
        return obj
    }

    companion object {
        private val sharedPool = PointPool()

        fun acquire() = sharedPool.acquire()

        fun release(vararg objs: Point) = sharedPool.recycle(*objs)
    }
}
