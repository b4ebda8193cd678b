/*
 * Exposes the result of a JsonProvider's internals() as a property.
 */
package unnamed

import kotlinx.serialization.json.internal.b

val JsonProvider.jsonInternals: b
    get() = internals()
