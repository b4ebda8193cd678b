/*
 * Serializes Double values as a plain primitive double, with no conversion in either direction.
 */
package unnamed

import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.KSerializer as DefaultProvider
import kotlinx.serialization.descriptors.PrimitiveKind as UiState3
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor

/**
 * Stateless singleton, so the single instance can be shared by every caller.
 */
object DoubleSerializer : DefaultProvider<Double> {
	/**
	 * Descriptor is a primitive named unnamed.DoubleSerializer; values go straight to the encoder
	 * and decoder.
	 */
	override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor = PrimitiveSerialDescriptor("unnamed.DoubleSerializer", UiState3.DOUBLE)

	override fun deserialize(decoder: Decoder): Double = decoder.decodeDouble()

	override fun serialize(encoder: Encoder, value: Double) = encoder.encodeDouble(value)
}
