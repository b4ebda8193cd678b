/*
 * Throws a MissingFieldException naming every descriptor element whose bit is set in fullMask but
 * not in seenFieldsBitMask.
 */
package unnamed

import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.descriptors.SerialDescriptor

fun throwMissingFields(seenFieldsBitMask: Int, fullMask: Int, descriptor: SerialDescriptor): Nothing {
    // Example: seen 0b101 and full 0b111 give 0b010, so only element 1 is reported.
    val missingBits = seenFieldsBitMask.inv() and fullMask
    val fields = mutableListOf<String>()
    // An Int mask covers at most 32 elements.
    for (i in 0..31) {
        if (missingBits and (1 shl i) != 0) fields.add(descriptor.getElementName(i))
    }
    throw MissingFieldException(fields, descriptor.serialName)
}
