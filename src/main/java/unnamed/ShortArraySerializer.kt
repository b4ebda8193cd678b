/*
 * Serializes ShortArray through the primitive-array base as a sequence of short elements: reading
 * appends each decoded element to a ShortArrayBuilder, and writing encodes the first size entries
 * by index.
 */
package unnamed

import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object ShortArraySerializer :
    PrimitiveArraySerializer<Short, ShortArray, ShortArrayBuilder>(Short.serializer()), ValueSerializer<ShortArray> {
    override fun ShortArray.getSize() = size
    override fun empty() = shortArrayOf()
    override fun readElement(
        decoder: Decoder,
        index: Int,
        builder: ShortArrayBuilder,
        flag: Boolean
    ) {
        builder.append(decoder.decodeShortElement(descriptor, index))
    }

    override fun ShortArray.toBuilder(): ShortArrayBuilder =
        ShortArrayBuilder(this)

    override fun writeContent(encoder: Encoder, content: ShortArray, size: Int) {
        for (j in 0 until size) {
            encoder.encodeShortElement(descriptor, j, content[j])
        }
    }
}
