/*
 * Encodes and decodes an Int as a single primitive value through the descriptor, with no extra
 * wrapping.
 */
package unnamed

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object IntSerializer : DefaultProvider<Int> {
  override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("unnamed.IntSerializer", UiState.IntKind)

  override fun deserialize(decoder: Decoder): Int {
    return decoder.decodeInt()
  }

  override fun serialize(encoder: Encoder, value: Int) {
    encoder.encodeInt(value)
  }
}
