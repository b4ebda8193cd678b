/*
 * Reuses the collection descriptor for the element type and changes only the reported serial name.
 */
package unnamed

/**
 * A descriptor for [LinkedHashSet].
 */
class LinkedHashSetDescriptor(
    elementDesc: SerialDescriptor
) : AbstractCollectionDescriptor(elementDesc, null) {

    override val serialName: String
        get() = "kotlin.collections.LinkedHashSet"
}
