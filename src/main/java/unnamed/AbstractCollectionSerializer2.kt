/*
 * Rebuilds a collection from a structured decoder, either from scratch or by adding onto an
 * existing collection that is first turned into a builder. Subclasses supply the builder
 * operations; readCollection drives them: make the builder, open the structure, read elements
 * either all at once or index by index, close the structure, then turn the builder into the
 * result. Decoded indexes are shifted past the elements already in the builder, so prior contents
 * are kept.
 */
package unnamed

import kotlinx.serialization.KSerializer
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder

internal sealed class AbstractCollectionSerializer2 : KSerializer<Any> {
    override fun deserialize(decoder: Decoder): Any {
        return readCollection(decoder, null)
    }

    protected abstract fun collectionSize(collection: Any): Int

    protected abstract fun createBuilder(): Any

    protected abstract fun builderSize(builder: Any): Int

    protected abstract fun toResult(builder: Any): Any

    protected abstract fun collectionIterator(collection: Any): Iterator<*>

    protected abstract fun toBuilder(collection: Any): Any

    private fun readSize(decoder: CompositeDecoder, builder: Any): Int {
        val size = decoder.decodeCollectionSize(descriptor)
        // The size is passed to the builder before any element is read.
        setCollectionSize(builder, size)
        return size
    }

    protected abstract fun setCollectionSize(builder: Any, size: Int)

    protected abstract fun readAll(decoder: CompositeDecoder, builder: Any, startIndex: Int, size: Int)

    protected abstract fun readElement(
        decoder: CompositeDecoder,
        index: Int,
        builder: Any,
        checkIndex: Boolean = true
    )

    fun readCollection(decoder: Decoder, collection: Any?): Any {
        val builder = collection?.let { toBuilder(it) } ?: createBuilder()
        // New elements go after existing ones: a builder from a 3-element collection gives
        // startIndex 3, so decoded index 0 lands at slot 3.
        val startIndex = builderSize(builder)
        val compositeDecoder = decoder.beginStructure(descriptor)
        // A sequential decoder gives its size up front and is read in one pass; otherwise indexes
        // arrive one by one until DECODE_DONE.
        if (compositeDecoder.decodeSequentially()) {
            readAll(compositeDecoder, builder, startIndex, readSize(compositeDecoder, builder))
        } else {
            while (true) {
                val index = compositeDecoder.decodeElementIndex(descriptor)
                if (index == CompositeDecoder.DECODE_DONE) break
                readElement(compositeDecoder, startIndex + index, builder)
            }
        }
        compositeDecoder.endStructure(descriptor)
        return toResult(builder)
    }
}
