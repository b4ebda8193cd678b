package unnamed

/**
 * An array of unsigned [ULong] numbers, stored as a [LongArray].
 */
@JvmInline
public value class ULongArray
/**
 * Each ULong is stored as the Long with the same 64 bits, with no range check, e.g.
 * ULong.MAX_VALUE is stored as -1.
 */
@PublishedApi
    internal constructor(
    /**
     * Storage content of this array as [LongArray].
     */
    @PublishedApi
        internal val storage: LongArray
) : Collection<ULong> {
    /** Creates an array of the given [size] with all elements set to zero. */
    public constructor(size: Int) : this(LongArray(size))

    /**
     * Returns the array element at the given [index]. This method can be called using the index operator.
     * If the [index] is out of bounds of this array, throws an [IndexOutOfBoundsException].
     */
    public inline operator fun get(index: Int): ULong = storage[index].toULong()

    /**
     * Sets the element at the given [index] to the given [value]. This method can be called using the index operator.
     * If the [index] is out of bounds of this array, throws an [IndexOutOfBoundsException].
     */
    public operator fun set(index: Int, value: ULong) {
        storage[index] = value.toLong()
    }

    // Collection
    public override val size: Int get() = storage.size

    /** Creates an iterator over the elements of the array. */
    public override operator fun iterator(): Iterator<ULong> = ULongArrayIterator(storage)

    /** Checks if the specified element is contained in this array. */
    public override operator fun contains(element: @UnsafeVariance ULong): Boolean {

        // Comparing bit patterns on storage gives the same result as comparing the unsigned
        // values.
        return storage.contains(element.toLong())
    }

    /** Checks if all elements in the specified collection are contained in this array. */
    public override fun containsAll(elements: Collection<@UnsafeVariance ULong>): Boolean =
        (elements as Collection<*>).all { it is ULong && storage.contains(it.toLong()) }

    /** Returns `true` if the array is empty. */
    public override fun isEmpty(): Boolean = this.size == 0

    private class ULongArrayIterator(
        private val array: LongArray
    ) : Iterator<ULong> {
        private var index = 0
        override operator fun hasNext() = index < array.size

        /**
         * Reading past the end throws NoSuchElementException with the index as its message.
         */
        override fun next() = if (index < array.size) array[index++].toULong() else throw NoSuchElementException(index.toString())
    }
}
