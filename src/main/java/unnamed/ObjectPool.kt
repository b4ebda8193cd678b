package unnamed

import java.util.LinkedList

/**
 * Keeps at most capacity spare objects.
 */
abstract class ObjectPool(private val capacity: Int) {

    abstract fun create(): Any?

    abstract fun reset(obj: Any): Any?

    private val pool = LinkedList<Any>()

    @Synchronized
    fun acquire(): Any? {
        if (pool.isEmpty()) {
            return create()
        } else {
            val obj = pool.poll()
            // Pooled objects are passed through reset; only new ones come from create.
            return if (obj == null) create() else reset(obj)
        }
    }

    @Synchronized
    fun recycle(vararg objs: Any?) {
        objs.forEach {
            // Nulls and objects beyond capacity are dropped.
            if (it != null && pool.size < capacity) {
                pool.offer(it)
            }
        }
    }

    companion object

}
