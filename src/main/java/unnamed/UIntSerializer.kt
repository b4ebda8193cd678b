/*
 * Converts UInt values to and from a serial format as an inline Int, storing the same 32 bits
 * under the "kotlin.UInt" descriptor.
 */
package unnamed

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Serializer for [UInt] values, encoded inline as their underlying [Int] bits.
 */
internal object UIntSerializer : DefaultProvider<UInt> {
    override val descriptor: SerialDescriptor = PrimitiveSerializers.createPrimitiveDescriptor(
        "kotlin.UInt",
        Int.intSerializer()
    )

    /**
     * The conversion keeps the bits unchanged, so an encoded Int of -1 decodes to 4294967295, and
     * serialize turns that value back into -1.
     */
    override fun deserialize(decoder: Decoder): UInt =
        decoder.decodeInline(descriptor).decodeInt().toUInt()

    override fun serialize(encoder: Encoder, value: UInt) =
        encoder.encodeInline(descriptor).encodeInt(value.toInt())
}
