/*
 * Bounded pool whose synchronized acquire reuses a reset recycled object or creates a new one.
 */
package unnamed

import java.util.LinkedList

abstract class ObjectPool<T>(private val capacity: Int) {

    abstract fun create(): T

    abstract fun reset(obj: T): T

    private val pool = LinkedList<T>()

    @Synchronized
    fun acquire(): T {
        if (pool.isEmpty()) {
            return create()
        } else {
            val obj = pool.poll()
            return if (obj == null) create() else reset(obj)
        }
    }

    @Synchronized
    fun recycle(vararg objs: T?) {
        objs.forEach {
            // Objects past capacity are simply dropped.
            if (it != null && pool.size < capacity) {
                pool.offer(it)
            }
        }
    }

    companion object

}
