/*
 * Serializes Unit by delegating the descriptor, decoding and encoding to one PrimitiveSerializer
 * named "kotlin.Unit".
 */
package unnamed

import kotlinx.serialization.KSerializer as ArrayLikeSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encoding.Decoder as DataDecoder
import kotlinx.serialization.encoding.Encoder as DataEncoder
import kotlinx.serialization.descriptors.SerialDescriptor

public object UnitSerializer : ArrayLikeSerializer<Unit> {
    private val primitiveDescriptor =
        Unit.serializer()

    override val descriptor: SerialDescriptor
        get() = primitiveDescriptor.descriptor

    override fun deserialize(decoder: DataDecoder): Unit {
        // The decoded value is discarded, since the function always returns Unit.
        primitiveDescriptor.deserialize(decoder)
    }

    override fun serialize(encoder: DataEncoder, value: Unit) {
        primitiveDescriptor.serialize(encoder, value)
    }
}
