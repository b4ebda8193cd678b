/*
 * Serializes an unsigned byte as an inline signed byte, reusing the built-in UByte descriptor.
 * Values above 127 wrap: 200 is written as -56, and reading -56 gives back 200.
 */
package unnamed

import kotlin.UByte
import kotlinx.serialization.KSerializer as TypeSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder as ValueDecoder
import kotlinx.serialization.encoding.Encoder as ValueEncoder

object UByteSerializer : TypeSerializer<UByte> {
    override val descriptor: SerialDescriptor =
        UByte.serializer().descriptor

    override fun deserialize(decoder: ValueDecoder): UByte {
        return decoder.decodeInline(descriptor).decodeByte().toUByte()
    }

    override fun serialize(encoder: ValueEncoder, value: UByte) {
        encoder.encodeInline(descriptor).encodeByte(value.toByte())
    }
}
