/*
 * Serializes and deserializes a collection by passing each element through one element serializer.
 * Subclasses supply the descriptor, how a decoded element enters the builder, and the collection's
 * size and iterator. Reading goes through readElement, which decodes the element at a given index
 * and hands it to insertElement; readAll repeats that for a known count. Writing opens a
 * collection of the computed size, encodes that many elements from the iterator in index order,
 * then ends the structure.
 */
package unnamed

import kotlinx.serialization.encoding.Encoder as DataEncoder
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.CompositeDecoder

abstract class AbstractCollectionSerializer<Element : Any, Collection : Any?, Builder : Any>(
    private val valueSerializer: KSerializer<Element>
) : BaseCollectionSerializer<Element, Collection, Builder>() {

    abstract override val descriptor: SerialDescriptor

    protected override fun readElement(
        decoder: Decoder,
        index: Int,
        builder: Builder,
        checkIndex: Boolean
    ) {
        insertElement(
            builder, index,
            (decoder as CompositeDecoder).decodeSerializableElement(descriptor, index, valueSerializer)
        )
    }

    protected abstract fun insertElement(builder: Builder, index: Int, element: Element)

    protected final override fun readAll(
        decoder: Decoder,
        builder: Builder,
        startIndex: Int, size: Int
    ) {
        // A negative size means the count is unknown, which this path cannot handle. Indices are
        // offset by startIndex, so size 3 with startIndex 2 reads indices 2, 3 and 4.
        require(size >= 0) {
            "Size must be known in advance when using READ_ALL"
        }
        for (index in 0 until size) {
            readElement(decoder, startIndex + index, builder, false)
        }
    }

    override fun serialize(encoder: DataEncoder, value: Collection) {
        val size = collectionSize(value)
        val desc = descriptor
        val composite = encoder.beginCollection(desc, size)
        val iterator = collectionIterator(value)
        // The loop runs exactly size times, so the iterator must yield at least size elements;
        // indices start at 0.
        for (index in 0 until size) {
            composite.encodeSerializableElement(descriptor, index, valueSerializer, iterator.next())
        }
        composite.endStructure(desc)
    }
}
