package unnamed

import android.graphics.RectF

class RectFPool(initialSize: Int = 16) : ObjectPool<RectF>(initialSize) {
	companion object {
		private val sharedPool = RectFPool()
		fun release(vararg rect: RectF) = sharedPool.recycle(*rect)
		/**
		 * The copy comes from the shared pool and should be returned with release().
		 */
		fun acquireCopy(rect: RectF): RectF = sharedPool.acquire().apply { set(rect) }
		/**
		 * An empty rect from the shared pool, to be returned with release().
		 */
		fun obtainRect(): RectF = sharedPool.acquire()
	}

	fun obtain(): RectF = acquire()

	fun release(rect: RectF) = recycle(rect)

	override fun create(): RectF = RectF()
	/**
	 * Recycled rects are emptied before they are reused.
	 */
	override fun reset(obj: RectF): RectF = obj.apply { setEmpty() }
}
