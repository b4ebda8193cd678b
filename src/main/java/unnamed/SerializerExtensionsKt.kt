/*
 * Wraps the registry's decoder and encoder lookups. When a lookup returns null, it hands the type
 * name or the value's class, together with the serializers module, to SerializerErrors.
 */
package unnamed

import kotlinx.serialization.encoding.CompositeDecoder as a82
import kotlinx.serialization.encoding.Encoder as ig4

internal fun SerializerRegistry.findDecodingStrategyOrThrow(
    decoder: a82,
    typeName: String?,
): DecodingStrategy<*> {
    return findDecoder(decoder, typeName)
        ?: SerializerErrors.throwMissingDecoder(typeName, this.serializersModule)
}

internal fun SerializerRegistry.findEncodingStrategyOrThrow(
    encoder: ig4,
    value: Any,
): EncodingStrategy<*> {
    return findEncoder(encoder, value)
        ?: SerializerErrors.throwMissingEncoder(value::class, this.serializersModule)
}
