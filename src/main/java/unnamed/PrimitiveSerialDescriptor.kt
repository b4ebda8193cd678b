/*
 * Describes a primitive serial type to kotlinx.serialization by name and kind alone. It reports
 * zero elements, and every per-element query throws IllegalStateException. Equality and hashing
 * use both serial name and kind.
 */
package unnamed

import kotlinx.serialization.SealedSerializationApi
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.PrimitiveKind as UiState3

/**
 * Generic serial descriptor for primitive values serialization and deserialization.
 */
@OptIn(SealedSerializationApi::class)
class PrimitiveSerialDescriptor(override val serialName: String, override val kind: UiState3) :
    SerialDescriptor {
    /**
     * With zero elements no index is valid, which is why each element accessor below throws
     * instead of returning.
     */
    override val elementsCount: Int
        get() = 0

    override fun getElementAnnotations(index: Int): List<Annotation> = throwElementsUnsupported()

    override fun getElementDescriptor(index: Int): SerialDescriptor = throwElementsUnsupported()

    override fun getElementIndex(name: String): Int = throwElementsUnsupported()

    override fun getElementName(index: Int): String =
        throwElementsUnsupported()

    override fun isElementOptional(index: Int): Boolean =
        throwElementsUnsupported()

    override fun toString(): String = "PrimitiveDescriptor($serialName)"

    override fun equals(other: Any?): Boolean =
        other is PrimitiveSerialDescriptor && serialName == other.serialName && kind == other.kind

    override fun hashCode(): Int {
        // Combines the same two fields that equals compares, so equal descriptors hash alike.
        return serialName.hashCode() + 31 * kind.hashCode()
    }

    /**
     * Returning Nothing lets this one helper stand in for any return type above.
     */
    private fun throwElementsUnsupported(): Nothing = throw IllegalStateException(
        "Primitive descriptor does not have elements"
    )
}
