package unnamed

import kotlinx.serialization.descriptors.SerialDescriptor

/**
 * Uses the same countdown but yields element names. With three elements, next() returns indices 0,
 * 1 and 2, and then hasNext() is false.
 */
class ElementNameIterator internal constructor(private val descriptor: SerialDescriptor) : Iterator<String> {
    private var count: Int = descriptor.elementsCount

    override fun hasNext(): Boolean = count > 0
    override fun next(): String = descriptor.getElementName(descriptor.elementsCount - count--)
}
