/*
 * Serializer contract for kotlinx serialization, pairing a descriptor with encoder-driven
 * serialization.
 */
package unnamed;

import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Encoder;

public interface ObjectSerializer2 {
    SerialDescriptor getDescriptor();

    void serialize(Encoder encoder, Object value);
}
