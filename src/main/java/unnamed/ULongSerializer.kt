/*
 * Serializes ULong as an inline value that carries a signed Long, reusing the built-in ULong
 * descriptor. Values round-trip by bit pattern, so ULong.MAX_VALUE is written as -1 and read back
 * unchanged.
 */
package unnamed

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@OptIn(ExperimentalUnsignedTypes::class, ExperimentalSerializationApi::class)
object ULongSerializer : KSerializer<ULong> {
    override val descriptor: SerialDescriptor = ULong.serializer().descriptor

    /**
     * The public helpers are what the overrides call, so both paths use the same inline descriptor
     * and Long form.
     */
    fun decodeULong(decoder: Decoder) = decoder.decodeInline(descriptor).decodeLong().toULong()
    override fun deserialize(decoder: Decoder) = decodeULong(decoder)

    fun encodeULong(encoder: Encoder, value: ULong) = encoder.encodeInline(descriptor).encodeLong(value.toLong())
    override fun serialize(encoder: Encoder, value: ULong) = encodeULong(encoder, value)
}
