/*
 * Builds a SerialDescriptor named name whose single child serializer is primitiveSerializer, by
 * handing PrimitiveDescriptor a stub serializer.
 */
package unnamed

import kotlinx.serialization.descriptors.SerialDescriptor

fun createPrimitiveDescriptor(name: String, primitiveSerializer: TypeSerializer<*>): SerialDescriptor {
    return PrimitiveDescriptor(name, object : GenericTypeSerializer<Any?> {
        override fun childSerializers(): Array<TypeSerializer<*>> {
            return arrayOf(primitiveSerializer)
        }

        // Only childSerializers works on the stub; descriptor, deserialize and serialize all throw
        // IllegalStateException.
        override val descriptor: SerialDescriptor
            get() = throw IllegalStateException("unsupported")

        override fun deserialize(decoder: ValueDecoder): Any? {
            throw IllegalStateException("unsupported")
        }

        override fun serialize(encoder: ValueEncoder, value: Any?) {
            throw IllegalStateException("unsupported")
        }
    })
}
