/*
 * Shorthands that wrap a nullable Boolean, Number or String through JsonPrimitives and put it
 * under a key.
 */
package unnamed

fun JsonObjectBuilder.putBoolean(key: String, value: Boolean?) = put(key, JsonPrimitives.fromBoolean(value))
fun JsonObjectBuilder.putNumber(key: String, value: Number?) = put(key, JsonPrimitives.fromNumber(value))
fun JsonObjectBuilder.putString(key: String, value: String?) = put(key, JsonPrimitives.fromString(value))
