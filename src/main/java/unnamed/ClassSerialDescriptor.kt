/*
 * Describes the serial shape of a class: its name, kind, element names, element descriptors,
 * annotations and optionality. All of these are copied from a SerialDescriptorBuilder into arrays
 * indexed by element position. Index lookups read those arrays directly, and a name-to-index map
 * answers getElementIndex. Equality compares the serial name, the type parameters and each
 * element's serial name and kind. The hash is computed once, on first use, through SerialHashing.
 */
package unnamed

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind

internal class ClassSerialDescriptor(
    override val serialName: String,
    override val kind: SerialKind,
    override val elementsCount: Int,
    typeParameters: List<SerialDescriptor>,
    builder: SerialDescriptorBuilder
) : SerialDescriptor, DescriptorMarker {
    override val annotations: List<Annotation> = builder.annotations
    override val elementNames: Set<String> = builder.elementNames.toSet()
    private val elementNameArray: Array<String> = builder.elementNames.toTypedArray()
    private val elementDescriptors: Array<SerialDescriptor> = DescriptorUtils.compact(builder.elementDescriptors)
    private val elementAnnotations: Array<List<Annotation>> = builder.elementAnnotations.toTypedArray()
    private val elementOptional: BooleanArray = builder.elementOptionality.toBooleanArray()

    /**
     * If an element name repeats, toMap keeps the last index for that name.
     */
    private val elementIndexes: Map<String, Int> = elementNameArray.withIndex().map { it.value to it.index }.toMap()

    private val typeParameterDescriptors: Array<SerialDescriptor> = DescriptorUtils.compact(typeParameters)

    /**
     * The hash is lazy, so it is computed only once and only after every field of this descriptor
     * has been set.
     */
    private val hashCodeLazy = lazy { SerialHashing.hash(this, typeParameterDescriptors) }

    // -3 marks a name that is not an element of this descriptor
    override fun getElementIndex(name: String): Int = elementIndexes[name] ?: -3
    /**
     * An index outside 0 until elementsCount throws from the array access, and the same holds for
     * the other index-based getters.
     */
    override fun getElementDescriptor(index: Int): SerialDescriptor {
        return elementDescriptors[index]
    }

    override fun getElementName(index: Int): String {
        return elementNameArray[index]
    }

    override fun getElementAnnotations(index: Int): List<Annotation> {
        return elementAnnotations[index]
    }

    override fun isElementOptional(index: Int): Boolean {
        return elementOptional[index]
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is ClassSerialDescriptor) {
            if (serialName != other.serialName) return false
            if (!typeParameterDescriptors.contentEquals(other.typeParameterDescriptors)) return false
            if (elementsCount != other.elementsCount) return false
            for (index in 0 until elementsCount) {
                // Only each element's serial name and kind are compared, not element names or
                // annotations. Two descriptors whose elements differ only in name are therefore
                // equal.
                if (getElementDescriptor(index).serialName != other.getElementDescriptor(index).serialName) {
                    return false
                }
                if (getElementDescriptor(index).kind != other.getElementDescriptor(index).kind) {
                    return false
                }
            }
            return true
        }
        return false
    }

    override fun hashCode(): Int = hashCodeLazy.value
    override fun toString(): String {
        // Builds text such as "Point(x: kotlin.Int, y: kotlin.Int)" from each element's name and
        // descriptor serial name.
        return (0 until elementsCount).joinToString(", ", "$serialName(", ")") {
            "${getElementName(it)}: ${getElementDescriptor(it).serialName}"
        }
    }
}
