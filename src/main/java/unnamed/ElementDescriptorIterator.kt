package unnamed

import kotlinx.serialization.descriptors.SerialDescriptor

/**
 * Walks element descriptors from index 0 upward. count holds how many remain, and next() reads
 * index elementsCount - count before decrementing count.
 */
class ElementDescriptorIterator internal constructor(private val descriptor: SerialDescriptor) : Iterator<SerialDescriptor> {
    private var count: Int = descriptor.elementsCount

    override fun hasNext(): Boolean = count > 0
    override fun next(): SerialDescriptor = descriptor.getElementDescriptor(descriptor.elementsCount - count--)
}
