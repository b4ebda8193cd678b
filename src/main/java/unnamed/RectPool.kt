/*
 * Pools reusable android.graphics.Rect objects on top of ObjectPool. New items are blank Rects,
 * reset items are emptied with setEmpty, and a shared companion pool backs the static obtain and
 * recycle.
 */
package unnamed

import android.graphics.Rect

class RectPool
@JvmOverloads
constructor(capacity: Int = 16) : ObjectPool<Rect>(capacity) {

    override fun reset(item: Rect): Rect {
        return clearRect(item)
    }

    override fun create(): Rect {
        return Rect()
    }

    fun clearRect(obj: Rect): Rect {
        obj.setEmpty()

        return obj
    }

    companion object {
        /**
         * Built once with the default capacity of 16; every obtain and recycle call goes through
         * this same pool.
         */
        private val sharedPool: RectPool = RectPool()

        fun recycle(vararg rect: Rect) {
            sharedPool.recycle(*rect)
        }

        fun obtain(): Rect {
            return sharedPool.acquire()
        }
    }
}
