/*
 * These extensions wrap the nullable lookups of SerializationFormat so that a missing strategy
 * raises an error naming the base class instead of returning null.
 */
package unnamed

import kotlinx.serialization.encoding.Encoder as DataEncoder
import kotlinx.serialization.encoding.Decoder

/**
 * Returns the decoding strategy that this format finds for [string],
 * or fails through [SerializationErrors] when none is found.
 */
public fun SerializationFormat.decodeOrThrow(
    decoder: Decoder,
    string: String?,
): DecodingStrategy {
    // A null string still reaches the error call, which reports it as the unregistered name.
    return decodeOrNull(decoder, string)
        ?: SerializationErrors.throwUnregisteredName(string, baseClass)
}

/**
 * Returns the encoding strategy that this format finds for [value],
 * or fails through [SerializationErrors] when none is found.
 */
public fun SerializationFormat.encodeOrThrow(
    encoder: DataEncoder,
    value: Any,
): EncodedValue =
    encodeOrNull(encoder, value)
        ?: SerializationErrors.throwUnregisteredClass(value::class, baseClass)
