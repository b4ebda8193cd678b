/*
 * Binary min-heap of ThreadSafeHeapNode items ordered by compareTo, stored in an array where slot
 * i has children at 2i+1 and 2i+2. Each node records its heap and its array index, and swap keeps
 * that index current so remove can go straight to a node's slot. addLast, remove, removeFirst and
 * peekSynchronized lock on the heap object, while size can be read without the lock.
 */
package unnamed

import java.util.Arrays
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater
import kotlinx.coroutines.internal.ThreadSafeHeapNode

/**
 * Thread-safe heap.
 */
open class ThreadSafeHeap<T> where T : ThreadSafeHeapNode,
                                                            T : Comparable<T> {
    /**
     * Created by growHeap with capacity 4 and doubled when full. Slots from index size onward hold
     * null.
     */
    private var heapArray: Array<T?>? = null

    // Backing field of [size], updated through SIZE_UPDATER
    @Volatile
    private var `_size$volatile`: Int = 0

    /**
     * Returns a peek at the first element in the heap, without removing it.
     * Returns 'null' if there are no elements in the heap.
     */
    fun peek(): T? = heapArray?.get(0)

    fun isEmpty(): Boolean = size == 0

    /**
     * Example: index 5 has parent (5-1)/2 = 2. The loop stops as soon as the parent is less than
     * or equal to the node, so equal keys are not swapped.
     */
    private fun siftUp(index: Int) {
        var current = index
        while (current > 0) {
            val buffer = heapArray!!
            val parentIndex = (current - 1) / 2
            val parent = buffer[parentIndex]!!
            val node = buffer[current]!!
            if (parent <= node) return
            swap(current, parentIndex)
            current = parentIndex
        }
    }

    /**
     * For index 1 the children are 3 and 4. The right child is chosen only when it is strictly
     * smaller than the left.
     */
    private fun siftDown(index: Int) {
        var current = index
        while (true) {
            val j = 2 * current + 1
            if (j >= size) return
            val buffer = heapArray!!
            var minIndex = j
            val l = j + 1
            if (l < size && buffer[l]!! < buffer[j]!!) minIndex = l
            if (buffer[current]!! <= buffer[minIndex]!!) return
            swap(current, minIndex)
            current = minIndex
        }
    }

    /**
     * Updates both nodes' index fields together with their slots, keeping each node's index equal
     * to its array position.
     */
    private fun swap(i: Int, j: Int) {
        val buffer = heapArray!!
        val ni = buffer[j]!!
        val nj = buffer[i]!!
        buffer[i] = ni
        buffer[j] = nj
        ni.index = i
        nj.index = j
    }

    /**
     * Takes the same lock as remove and removeFirst.
     */
    fun addLast(node: T): Unit = synchronized(this) {
        // Example: with 4 nodes in a capacity-4 array, growHeap doubles the capacity to 8, the
        // node goes into slot 4, and it sifts up toward parent slot 1.
        node.heap = this
        val buffer = growHeap()
        val size = this.size
        this.size = size + 1
        buffer[size] = node
        node.index = size
        siftUp(size)
    }

    val peekSynchronized: T? get() = synchronized(this) { peek() }

    fun remove(node: T): Boolean = synchronized(this) {
        // A node with no heap reference is not in a heap, so nothing changes and false is
        // returned.
        if (node.heap == null) return false
        removeAtSynchronized(node.index)
        return true
    }

    fun removeFirst(): T? = synchronized(this) {
        if (size > 0) {
            removeAtSynchronized(0)
        } else {
            null
        }
    }

    /**
     * Expects the caller to hold this heap's lock, as remove and removeFirst do.
     */
    fun removeAtSynchronized(index: Int): T {
        val buffer = heapArray!!
        size--

        if (index < size) {
            // The last node fills the vacated slot. Example: removing index 1 from 5 nodes moves
            // the node at 4 into slot 1, where it either moves up past parent 0 or sifts down. The
            // index > 0 check skips the root, which has no parent.
            swap(index, size)
            val j = (index - 1) / 2
            if (index > 0 && buffer[index]!! < buffer[j]!!) {
                swap(index, j)
                siftUp(j)
            } else siftDown(index)
        }

        // After the swap, the removed node sits at index size, just past the live range. It is
        // detached by clearing its heap, setting its index to -1, and nulling its slot.
        val result = buffer[size]!!
        result.heap = null
        result.index = -1
        buffer[size] = null
        return result
    }

    private fun growHeap(): Array<T?> {
        var buffer = heapArray
        if (buffer == null) {
            buffer = arrayOfNulls<ThreadSafeHeapNode>(4) as Array<T?>
            heapArray = buffer
        } else if (size >= buffer.size) {
            // Here size equals the current capacity, so the array doubles, for example from 4 to
            // 8.
            val newSize = size * 2
            buffer = Arrays.copyOf(buffer, newSize)
            heapArray = buffer
        }

        return buffer
    }

    /**
     * Stored in a volatile field and accessed through SIZE_UPDATER, so unlocked readers such as
     * isEmpty see the latest value written by addLast or removeAtSynchronized.
     */
    var size: Int
        get() = SIZE_UPDATER[this]
        private set(value) = SIZE_UPDATER.set(this, value)

    companion object {
        // Bound to the volatile backing field by its name string, so that field's name must match
        // exactly.
        private val SIZE_UPDATER =
            AtomicIntegerFieldUpdater.newUpdater(ThreadSafeHeap::class.java, "_size\$volatile")
    }
}
