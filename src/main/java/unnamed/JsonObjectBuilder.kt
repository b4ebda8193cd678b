/*
 * Collects JSON elements under string keys in insertion order and wraps them in a JsonObject;
 * putting an existing key replaces it and returns the old element.
 */
package unnamed

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

class JsonObjectBuilder {
    private val elements: MutableMap<String, JsonElement> = LinkedHashMap<String, JsonElement>()

    fun toJsonObject(): JsonObject {
        return JsonObject(elements)
    }

    fun putElement(key: String, element: JsonElement): JsonElement? {
        return elements.put(key, element)
    }
}
