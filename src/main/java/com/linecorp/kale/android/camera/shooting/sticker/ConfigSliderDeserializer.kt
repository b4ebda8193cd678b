/*
 * Builds a ConfigSlider from one JSON element, key by key. deserialize starts from a default
 * slider and reads each key through the private member helper. Float lists and Extra go back to
 * Gson's context, using the shared floatListType.
 */
package com.linecorp.kale.android.camera.shooting.sticker

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * Reads a sticker's ConfigSlider. The slider is built through its constructor, so its lazily
 * converted vectors work, and its displayName object (locale code to label) fills
 * DisplayName.values. Missing or null keys keep the slider's defaults.
 */
class ConfigSliderDeserializer : JsonDeserializer<ConfigSlider> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): ConfigSlider {
        val slider = ConfigSlider()
        // Any element that is not an object, such as an array or a primitive, gives the default
        // slider rather than an error.
        if (!json.isJsonObject) {
            return slider
        }
        val obj = json.asJsonObject
        obj.member("key")?.let { slider.key = it.asString }
        obj.member("type")?.let { slider.type = it.asString }
        obj.member("value")?.let { slider.value = it.asFloat }
        obj.member("max")?.let { slider.max = it.asFloat }
        obj.member("min")?.let { slider.min = it.asFloat }
        obj.member("valueVector3")?.let {
            // Going through the context applies the Gson instance's registered adapters.
            // floatListType keeps the Float element type that a raw List class would lose.
            slider.valueVector3 = context.deserialize(it, floatListType)
        }
        obj.member("arraySize")?.let { slider.arraySize = it.asInt }
        obj.member("valueVector3Array")?.let {
            slider.valueVector3Array = context.deserialize(it, floatListType)
        }
        // A displayName that is not an object, for example a plain string, is skipped and the
        // slider keeps its own displayName.
        obj.member("displayName")?.takeIf { it.isJsonObject }?.let {
            val displayName = DisplayName()
            for ((code, label) in it.asJsonObject.entrySet()) {
                // A locale whose label is JSON null is still stored, mapped to null, so its code
                // stays in the map.
                displayName.values[code] = if (label.isJsonNull) null else label.asString
            }
            slider.displayName = displayName
        }
        obj.member("extra")?.let { slider.extra = context.deserialize(it, Extra::class.java) }
        obj.member("propertyId")?.let { slider.propertyId = it.asString }
        obj.member("propertyKey")?.let { slider.propertyKey = it.asString }
        return slider
    }

    private fun JsonObject.member(name: String): JsonElement? =
        get(name)?.takeUnless { it.isJsonNull }

    private companion object {
        val floatListType: Type = object : TypeToken<List<Float>>() {}.type
    }
}
