/*
 * Converts Boolean values to and from a serial format by handing them directly to the encoder's
 * and decoder's boolean primitives, under a primitive descriptor of the boolean kind.
 */
package unnamed

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Serializer for [Boolean] values.
 */
internal object BooleanSerializer : DefaultProvider<Boolean> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("unnamed.BooleanSerializer", UiState3.BooleanKind)

    override fun deserialize(decoder: Decoder): Boolean {
        return decoder.decodeBoolean()
    }

    override fun serialize(encoder: Encoder, value: Boolean) {
        return encoder.encodeBoolean(value)
    }
}
