/*
 * Maps each UShort to a Short with the same bits and back, so values above 32767 appear negative
 * in encoded form.
 */
package unnamed

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * [kotlinx.serialization.KSerializer] for the [UShort] type, encoded inline as a [Short].
 */
public object UShortSerializer : KSerializer<UShort> {
    public override val descriptor = PrimitiveSerializers.createPrimitiveDescriptor("kotlin.UShort", Short.serializer())
    /**
     * For example, 65535 is written as -1.
     */
    public override fun serialize(encoder: Encoder, value: UShort): Unit = encoder.encodeInline(descriptor).encodeShort(value.toShort())
    /**
     * Reading -1 gives 65535 again.
     */
    public override fun deserialize(decoder: Decoder): UShort = decoder.decodeInline(descriptor).decodeShort().toUShort()
}
