package unnamed

import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object DoubleSerializer : DefaultProvider<Double> {
	/**
	 * Descriptor is a primitive named kotlin.Double; values go straight to the encoder and
	 * decoder.
	 */
	override val descriptor: kotlinx.serialization.descriptors.a = PrimitiveSerialDescriptor("kotlin.Double", UiState3.DOUBLE)

	override fun deserialize(decoder: Decoder): Double = decoder.decodeDouble()

	override fun serialize(encoder: Encoder, value: Double) = encoder.encodeDouble(value)
}
