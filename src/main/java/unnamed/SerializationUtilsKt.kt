/*
 * Chooses how a descriptor is written by a Json format, first unwrapping descriptors that stand
 * for others. resolveDescriptor follows the ju9.a kind through te2.b lookups in the module and
 * inline descriptors through their single element, recursing until neither applies.
 * selectWriteMode uses it on map keys.
 */
package unnamed

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.json.internal.WriteMode
import kotlinx.serialization.json.Json as qo6
import kotlinx.serialization.modules.SerializersModule as uu9

internal fun resolveDescriptor(descriptor: SerialDescriptor, module: uu9): SerialDescriptor {
    // When te2.b finds nothing, the ju9.a descriptor is returned as it is.
    if (descriptor.kind == ju9.a) {
        val contextual = te2.b(module, descriptor)
        if (contextual != null) {
            return resolveDescriptor(contextual, module)
        }
    } else if (descriptor.isInline) {
        return resolveDescriptor(descriptor.getElementDescriptor(0), module)
    }
    return descriptor
}

internal fun selectWriteMode(format: qo6, desc: SerialDescriptor): WriteMode {
    return when(desc.kind) {
        is cd8 -> WriteMode.POLY_OBJ
        StructureKind.LIST -> WriteMode.LIST
        StructureKind.MAP -> {
            val keyDescriptor = resolveDescriptor(desc.getElementDescriptor(0), format.serializersModule)
            when(keyDescriptor.kind) {
                is fg8, ju9.b -> WriteMode.MAP
                else -> {
                    // Key kinds other than fg8 and ju9.b fall back to LIST when format.d().b() is
                    // true; otherwise the exception built by gp6.d for that key is thrown.
                    if (format.d().b()) WriteMode.LIST
                    else throw gp6.d(keyDescriptor)
                }
            }
        }
        else -> WriteMode.OBJ
    }
}
