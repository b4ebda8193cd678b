/*
 * Converts JsonArray values to and from their encoded form by treating them as lists of
 * JsonElement: decoding runs a list serializer and wraps the list in a JsonArray, and encoding
 * passes the array straight to that serializer. Both directions call a verification step on the
 * encoder or decoder before any data is read or written. The descriptor forwards every property to
 * the list serializer's descriptor except the serial name.
 */
package unnamed

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElementSerializer

object JsonArraySerializer : KSerializer<JsonArray> {
    override val descriptor: SerialDescriptor = JsonArrayDescriptor

    override fun deserialize(decoder: Decoder): JsonArray {
        verifyDecoder(decoder)

        return JsonArray(ListSerializer(JsonElementSerializer).deserialize(decoder))
    }

    override fun serialize(encoder: Encoder, value: JsonArray) {
        verifyEncoder(encoder)
        ListSerializer(JsonElementSerializer).serialize(encoder, value)
    }

    /**
     * Forwarding keeps the kind, element count, names and annotations identical to a list of
     * JsonElement, so formats walk it exactly like that list.
     */
    private object JsonArrayDescriptor : SerialDescriptor {
        private val delegate = ListSerializer(JsonElementSerializer).descriptor
        override val isInline: Boolean get() = delegate.isInline
        override val isNullable: Boolean get() = delegate.isNullable
        override fun getElementIndex(name: String): Int = delegate.getElementIndex(name)
        override fun getElementDescriptor(index: Int): SerialDescriptor = delegate.getElementDescriptor(index)
        override val elementsCount: Int get() = delegate.elementsCount
        override fun getElementName(index: Int): String = delegate.getElementName(index)
        override fun getElementAnnotations(index: Int): List<Annotation> = delegate.getElementAnnotations(index)
        override val annotations: List<Annotation> get() = delegate.annotations
        override val kind: SerialKind get() = delegate.kind
        /**
         * The only member not forwarded, giving the type its own name instead of the list's.
         */
        override val serialName: String get() = "kotlinx.serialization.json.JsonArray"
        override fun isElementOptional(index: Int): Boolean = delegate.isElementOptional(index)
    }
}
