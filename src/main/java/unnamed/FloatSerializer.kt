/*
 * Serializes a Float as a primitive FLOAT descriptor with kotlinx.serialization, passing the value
 * straight to encodeFloat and reading it back with decodeFloat, with no conversion or checks.
 */
package unnamed

import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor as gg8
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder as en2
import kotlinx.serialization.encoding.Encoder as ig4
import kotlinx.serialization.KSerializer as vq6

object FloatSerializer : vq6<Float> {
    override val descriptor: SerialDescriptor = gg8("unnamed.FloatSerializer", PrimitiveKind.FLOAT)
    override fun deserialize(decoder: en2): Float {
        return decoder.decodeFloat()
    }
    override fun serialize(encoder: ig4, value: Float) {
        encoder.encodeFloat(value)
    }
}
