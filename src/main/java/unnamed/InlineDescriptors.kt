/*
 * Checks whether a descriptor is inline and equals either the descriptor from
 * JsonPrimitives.inlineDescriptor() or one of the unsigned integer descriptors.
 */
package unnamed

import kotlin.UByte
import kotlin.UInt
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor

/**
 * Descriptors of the UInt, ULong, UByte and UShort serializers, matched by equality in
 * isUnsignedInline.
 */
private val UNSIGNED_INLINE_DESCRIPTORS: Set<SerialDescriptor> = setOf(
    UInt.serializer().descriptor,
    ULong.serializer().descriptor,
    UByte.serializer().descriptor,
    UShort.serializer().descriptor
)

fun SerialDescriptor.isInlineOfDescriptor(): Boolean {
    return isInline && this == JsonPrimitives.inlineDescriptor()
}

fun SerialDescriptor.isUnsignedInline(): Boolean {
    return isInline && UNSIGNED_INLINE_DESCRIPTORS.contains(this)
}
