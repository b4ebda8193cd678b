/*
 * Serializes a Char straight through the encoder's char primitive and reads it back with
 * decodeChar, under a primitive descriptor of the UiState3.CHAR kind.
 */
package unnamed

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object CharSerializer : DefaultProvider<Char> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("unnamed.CharSerializer", UiState3.CHAR)
    override fun serialize(encoder: Encoder, value: Char) = encoder.encodeChar(value)
    override fun deserialize(decoder: Decoder): Char = decoder.decodeChar()
}
