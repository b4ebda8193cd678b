/*
 * Describes a HashSet over the given element descriptor as list-like, under the
 * kotlin.collections.HashSet serial name.
 */
package unnamed

import kotlinx.serialization.descriptors.SerialDescriptor

internal class HashSetSerializer(elementDesc: SerialDescriptor) :
    ListLikeDescriptor(elementDesc, null) {
    override val serialName: String
        get() {
            return "kotlin.collections.HashSet"
        }
}
