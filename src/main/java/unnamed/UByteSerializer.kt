package unnamed

import kotlinx.serialization.descriptors.SerialDescriptor

object UByteSerializer : TypeSerializer<UByte> {
    override val descriptor: SerialDescriptor =
        createInlineDescriptor("kotlin.UByte", Byte.builtinSerializer())

    override fun deserialize(decoder: ValueDecoder): UByte {
        // Bits are reinterpreted, not range-checked: byte -1 decodes to 255, and 255 encodes as
        // -1.
        return decoder.decodeInline(descriptor).decodeByte().toUByte()
    }

    override fun serialize(encoder: ValueEncoder, value: UByte) {
        encoder.encodeInline(descriptor).encodeByte(value.toByte())
    }
}
