/*
 * Shorthands that wrap a nullable Boolean, Number or String in a JsonPrimitive and put it
 * under a key.
 */
package unnamed

import kotlinx.serialization.json.JsonPrimitive

fun JsonObjectBuilder.putBoolean(key: String, value: Boolean?) = putElement(key, JsonPrimitive(value))
fun JsonObjectBuilder.putNumber(key: String, value: Number?) = putElement(key, JsonPrimitive(value))
fun JsonObjectBuilder.putString(key: String, value: String?) = putElement(key, JsonPrimitive(value))
