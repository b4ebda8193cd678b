/*
 * Describes a primitive type that has no elements. Every per-element query throws
 * IllegalStateException, and the element count is zero.
 */
package unnamed

import kotlinx.serialization.descriptors.SerialDescriptor

public class PrimitiveDescriptor(override val serialName: String, override val kind: EditConfirmState) :
    SerialDescriptor {
    override fun getElementIndex(name: String): Int = throwUnsupported()

    override fun getElementDescriptor(index: Int): SerialDescriptor = throwUnsupported()

    /**
     * Zero elements means no valid index exists for the accessors that throw.
     */
    override val elementsCount: Int get() = 0

    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PrimitiveDescriptor) return false
        // Two descriptors are equal only when both the name and the kind match.
        return serialName == other.serialName && kind == other.kind
    }

    override fun getElementName(index: Int): String = throwUnsupported()

    override fun getElementAnnotations(index: Int): List<Annotation> = throwUnsupported()

    /**
     * Built from the same two fields that equals compares, so equal descriptors hash alike.
     */
    override fun hashCode(): Int = serialName.hashCode() + 31 * kind.hashCode()

    override fun isElementOptional(index: Int): Boolean = throwUnsupported()

    /**
     * Only the name is shown, so descriptors with different kinds can print identically.
     */
    override fun toString(): String = "PrimitiveDescriptor($serialName)"

    private fun throwUnsupported(): Nothing {
        throw IllegalStateException("Primitive descriptor does not have elements")
    }
}
