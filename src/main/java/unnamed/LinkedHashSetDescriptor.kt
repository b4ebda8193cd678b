/*
 * Reuses the collection descriptor for the element type and changes only the reported serial name.
 */
package unnamed

import kotlinx.serialization.descriptors.SerialDescriptor

/**
 * A descriptor for [LinkedHashSet].
 */
class LinkedHashSetDescriptor(
    elementDesc: SerialDescriptor
) : AbstractCollectionDescriptor(elementDesc, null) {

    override val serialName: String
        get() = "kotlin.collections.LinkedHashSet"
}
