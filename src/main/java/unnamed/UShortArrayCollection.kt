/*
 * Wraps a ShortArray as a Collection of UShort. Each element is converted by reinterpreting its 16
 * bits, so the unsigned view and the stored shorts share the same array.
 */
package unnamed

@JvmInline
value class UShortArrayCollection(val storage: ShortArray) : Collection<UShort> {

    constructor(size: Int) : this(ShortArray(size))

    override val size: Int
        get() = storage.size

    operator fun get(index: Int): UShort = storage[index].toUShort()

    operator fun set(index: Int, value: UShort) {
        storage[index] = value.toShort()
    }

    override fun contains(element: UShort): Boolean {
        return storage.contains(element.toShort())
    }

    /**
     * Elements that are not UShort at runtime make the result false rather than throwing; an empty
     * argument gives true.
     */
    override fun containsAll(elements: Collection<UShort>) =
        (elements as Collection<*>).all { it is UShort && storage.contains(it.toShort()) }

    override fun isEmpty() = storage.isEmpty()

    override fun iterator(): Iterator<UShort> {
        return object : Iterator<UShort> {
            private var index = 0

            override fun hasNext() = index < storage.size

            override fun next(): UShort {
                // Past the end it throws, with the failing index as the message.
                if (index >= storage.size) throw NoSuchElementException("$index")
                return storage[index++].toUShort()
            }
        }
    }

    override fun toString() = "UShortArray(storage=${storage.contentToString()})"
}
