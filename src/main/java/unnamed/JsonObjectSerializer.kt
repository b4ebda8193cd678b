/*
 * Serializes ay7 as a map from String keys to elements handled by JsonElementSerializer, passing
 * both directions to that map serializer after the matching verify call. Its descriptor reuses the
 * map's descriptor but reports its own serial name.
 */
package unnamed

import kotlinx.serialization.encoding.Encoder as DataEncoder
import kotlinx.serialization.json.JsonObject as ay7
import kotlinx.serialization.KSerializer as yz7

object JsonObjectSerializer : yz7<ay7> {

    override fun deserialize(decoder: DataDecoder): ay7 {
        verifyDecoder(decoder)
        return ay7(
            mapSerializer(
                String.serializer(),
                JsonElementSerializer
            ).deserialize(decoder)
        )
    }

    override fun serialize(encoder: DataEncoder, value: ay7) {
        verifyEncoder(encoder)
        // The value is handed straight to the map serializer, so encoding produces the same shape
        // that deserialize reads back.
        mapSerializer(
            String.serializer(),
            JsonElementSerializer
        ).serialize(encoder, value)
    }

    /**
     * Exposes the renamed descriptor so that formats see the JsonObject name rather than the
     * map's.
     */
    override val descriptor: jyb = JsonObjectDescriptor

    // Map descriptor reported under the JsonObject serial name
    private object JsonObjectDescriptor : jyb {
        private val delegate = mapSerializer(
            String.serializer(),
            JsonElementSerializer
        ).descriptor

        /**
         * Only this name differs, and every other member forwards to delegate unchanged.
         */
        override fun h(): String = "kotlinx.serialization.json.JsonObject"
        override val annotations: List<Annotation>
            get() = delegate.annotations
        override val kind: uyb
            get() = delegate.kind
        override fun e(): Int = delegate.e()
        override val isInline: Boolean
            get() = delegate.isInline
        override fun b(): Boolean = delegate.b()

        override fun f(index: Int): String = delegate.f(index)
        override fun c(name: String): Int = delegate.c(name)

        override fun i(index: Int): Boolean = delegate.i(index)
        override fun g(index: Int): List<Annotation> =
            delegate.g(index)

        override fun d(index: Int): jyb =
            delegate.d(index)
    }
}
