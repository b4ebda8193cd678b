/*
 * Serial descriptor that reports the ArrayList serial name and passes the element descriptor to
 * its base.
 */
package unnamed

import kotlinx.serialization.descriptors.SerialDescriptor

internal class ArrayListDescriptor(
    elementDesc: SerialDescriptor
) : s17(elementDesc) {

    override val serialName: String
        get() = "kotlin.collections.ArrayList"
}
