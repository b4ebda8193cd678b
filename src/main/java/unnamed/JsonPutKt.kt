package unnamed

/**
 * Nullable values are passed straight through to JsonPrimitives before put.
 */
fun JsonFieldBuilder.putBoolean(key: String, b: Boolean?) = put(key, JsonPrimitives.fromBoolean(b))
fun JsonFieldBuilder.putNumber(key: String, number: Number?) = put(key, JsonPrimitives.fromNumber(number))
fun JsonFieldBuilder.putString(key: String, s: String?) = put(key, JsonPrimitives.fromString(s))
