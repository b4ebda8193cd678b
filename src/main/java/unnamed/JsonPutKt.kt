package unnamed

import kotlinx.serialization.json.JsonObjectBuilder as JsonFieldBuilder
import kotlinx.serialization.json.JsonPrimitive

/**
 * Nullable values are passed straight through to JsonPrimitive before put.
 */
fun JsonFieldBuilder.putBoolean(key: String, b: Boolean?) = put(key, JsonPrimitive(b))
fun JsonFieldBuilder.putNumber(key: String, number: Number?) = put(key, JsonPrimitive(number))
fun JsonFieldBuilder.putString(key: String, s: String?) = put(key, JsonPrimitive(s))
