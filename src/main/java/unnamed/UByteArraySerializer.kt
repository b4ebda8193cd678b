/*
 * Serializes UByteArray with kotlinx.serialization as a primitive array, storing each element as a
 * signed Byte through an inline element encoder. Reading appends to a UByteArrayBuilder, and
 * writing walks the indices up to collectionSize.
 */
package unnamed

import kotlinx.serialization.KSerializer
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder

@ExperimentalUnsignedTypes
object UByteArraySerializer : KSerializer<UByteArray>,
    PrimitiveArraySerializer<UByte, UByteArray, UByteArrayBuilder>(UByte.serializer()) {
    override fun UByteArray.collectionSize(): Int = size

    override fun empty(): UByteArray = UByteArray(0)

    override fun readElement(decoder: CompositeDecoder, index: Int, builder: UByteArrayBuilder, checkIndex: Boolean) {
        // toUByte maps the same bits back, so -1 becomes 255.
        builder.append(decoder.decodeInlineElement(descriptor, index).decodeByte().toUByte())
    }

    override fun UByteArray.toBuilder(): UByteArrayBuilder = UByteArrayBuilder(this)

    override fun writeContent(encoder: CompositeEncoder, content: UByteArray, collectionSize: Int) {
        for (i in 0 until collectionSize) {
            // toByte keeps the bits, so 255 is written as -1.
            encoder.encodeInlineElement(descriptor, i).encodeByte(content.get(i).toByte())
        }
    }
}
