/*
 * Serializes a collection by writing each element with one element serializer, and reads one back
 * by decoding elements into a builder through the abstract insert. On write, the loop runs for the
 * size taken up front, so the iterator is advanced exactly that many times. On a bulk read, g
 * checks the size and then calls h once per index, starting at startIndex.
 */
package unnamed

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder as a82
import kotlinx.serialization.encoding.Encoder as ig4
import kotlinx.serialization.KSerializer as vq6

sealed class CollectionElementSerializer<Element : Any?, Collection, Builder>(
    private val primarySerializer: vq6<Element>
) : t<Element, Collection, Builder>() {

    public abstract override val descriptor: SerialDescriptor

    override fun h(
        decoder: a82,
        index: Int,
        builder: Builder,
        checkIndex: Boolean
    ) {
        // The decoded element goes to insert at the same index it was read from.
        insert(builder, index, decoder.decodeSerializableElement(descriptor, index, primarySerializer))
    }

    final override fun g(decoder: a82, builder: Builder, startIndex: Int, size: Int) {
        // A negative size means the count is unknown, which this read-all path cannot handle.
        require(size >= 0) { "Size must be known in advance when using READ_ALL" }
        for (index in 0 until size) {
            // h never reads checkIndex, so passing false changes nothing here.
            h(decoder, startIndex + index, builder, false)
        }
    }

    protected abstract fun insert(builder: Builder?, index: Int, element: Element)

    public override fun serialize(encoder: ig4, value: Collection) {
        val size = value.e()
        val compositeOutput = encoder.beginCollection(descriptor, size)

        var index = 0
        val iterator = value.d()
        while (index < size) {
            compositeOutput.encodeSerializableElement(descriptor, index, primarySerializer, iterator.next())
            index++
        }

        compositeOutput.endStructure(descriptor)
    }
}
