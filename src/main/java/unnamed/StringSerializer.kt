/*
 * Serializes a String as a primitive string kind, passing decoding and encoding straight through
 * to the decoder and encoder, under a descriptor named with this object's fully qualified path.
 */
package unnamed

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object StringSerializer : KSerializer<String> {
    override val descriptor = PrimitiveSerialDescriptor("unnamed.StringSerializer", PrimitiveKind.STRING)
    override fun deserialize(decoder: Decoder): String = decoder.decodeString()
    override fun serialize(encoder: Encoder, value: String) = encoder.encodeString(value)
}
