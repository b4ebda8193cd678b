/*
 * Exposes a SerialDescriptor's element descriptors and names as Iterables. Each iterator() call
 * builds a fresh iterator, so the result can be looped over more than once.
 */
package unnamed

import kotlinx.serialization.descriptors.SerialDescriptor

fun SerialDescriptor.elementDescriptors(): Iterable<SerialDescriptor> =
    object : Iterable<SerialDescriptor> {
        override fun iterator(): Iterator<SerialDescriptor> = ElementDescriptorIterator(this@elementDescriptors)
    }

fun SerialDescriptor.elementNames(): Iterable<String> =
    object : Iterable<String> {
        override fun iterator(): Iterator<String> = ElementNameIterator(this@elementNames)
    }
