/*
 * Serializes a CharArray as a list of Char elements. writeContent encodes the first size chars by
 * index. readElement appends each decoded char to a CharArrayBuilder made by toBuilder, and empty
 * gives a zero-length array.
 */
package unnamed

import kotlinx.serialization.KSerializer
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder

/** @suppress */
object CharArraySerializer : PrimitiveArraySerializer<Char, CharArray, CharArrayBuilder>(Char.serializer()), KSerializer<CharArray> {

    override fun CharArray.collectionSize(): Int {
        return size
    }

    override fun empty(): CharArray {
        return kotlin.CharArray(0)
    }

    override fun readElement(decoder: CompositeDecoder, index: Int, builder: CharArrayBuilder, checkIndex: Boolean): Unit {
        return builder.append(decoder.decodeCharElement(descriptor, index))
    }

    override fun CharArray.toBuilder(): CharArrayBuilder {
        return CharArrayBuilder(this)
    }

    override fun writeContent(encoder: CompositeEncoder, content: CharArray, size: Int): Unit {
        // Only indices 0 until size are written, so any chars past size are skipped.
        var i = 0
        while((i < size)) {
            encoder.encodeCharElement(descriptor, i, content.get(i))
            i = (i + 1)
        }
    }


}
