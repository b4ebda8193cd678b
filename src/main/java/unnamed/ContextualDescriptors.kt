/*
 * Turns a descriptor into the descriptor of the serializer registered for its context, unwrapping
 * delegating descriptors until a ContextualDescriptor's reference is found.
 */
package unnamed

import kotlinx.serialization.descriptors.SerialDescriptor

internal fun SerialDescriptor.findContext(): ContextRef? {
    if (this is ContextualDescriptor) {
        return context
    }
    if (this is DelegatingDescriptor) {
        return original.findContext()
    }
    return null
}

public fun ModuleLookup.getContextualDescriptor(descriptor: SerialDescriptor): SerialDescriptor? {
    // Null when no context is found or the lookup has no serializer for it.
    return descriptor.findContext()?.let { getContextualSerializer(it) }?.descriptor
}

public fun SerialDescriptor.withContext(context: ContextRef): SerialDescriptor {
    return ContextualDescriptor(this, context)
}
