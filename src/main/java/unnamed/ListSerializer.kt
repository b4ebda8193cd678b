/*
 * Serializes lists of nullable elements by plugging an ArrayList builder into
 * CollectionSerializerBase. The base class decides when to call builder, ensureBuilderCapacity and
 * insertBuilderElement.
 */
package unnamed

import kotlinx.serialization.descriptors.SerialDescriptor

internal class ListSerializer<E>(
    element: Serializer<E?>
) : CollectionSerializerBase<E?, ArrayList<E?>>(element) {

    override val descriptor: SerialDescriptor = ListDescriptorBase(element.descriptor)

    override fun builder(): ArrayList<E?> = ArrayList()

    override fun builderSize(builder: ArrayList<E?>): Int = builder.size

    override fun ensureBuilderCapacity(builder: ArrayList<E?>, requiredCapacity: Int) {
        builder.ensureCapacity(requiredCapacity)
    }

    override fun insertBuilderElement(
        builder: ArrayList<E?>,
        index: Int,
        element: E?
    ) {
        builder.add(index, element)
    }

    /**
     * An existing ArrayList is reused as the builder without a copy, so decoding into it mutates
     * that list; any other List is copied first.
     */
    override fun List<E?>.asBuilder(): ArrayList<E?> =
        this as? ArrayList ?: ArrayList(this)

    override fun ArrayList<E?>.asResult(): List<E?> = this
}
