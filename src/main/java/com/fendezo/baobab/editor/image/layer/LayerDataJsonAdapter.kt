/*
 * Converts LayerData to and from a JSON object in which all eleven keys are required. Three
 * delegates, one per value type, are shared by the properties of that type. fromJson collects
 * values into nullable locals, skips unknown keys, and throws unexpectedNull on an explicit JSON
 * null. After the whole object is consumed, it throws missingProperty for the first absent key.
 * toJson writes every key in declaration order, and reading does not depend on key order.
 */
package com.fendezo.baobab.editor.image.layer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class LayerDataJsonAdapter(moshi: Moshi) : JsonAdapter<LayerData>() {
    /**
     * Indexes 0 to 10 returned by selectName map one-to-one onto the when branches below, so both
     * must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("alpha", "blendType", "extraData", "layer",
            "layerType", "rotateZ", "scaleX", "scaleY", "stampId", "translateX", "translateY")

    /**
     * This float delegate also serves rotateZ, scaleX, scaleY, translateX and translateY; the name
     * passed here is only the first such property.
     */
    private val floatAdapter: JsonAdapter<Float> =
            moshi.adapter(Float::class.java, emptySet(), "alpha")

    /**
     * Shared by blendType, extraData, layerType and stampId.
     */
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "blendType")

    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.java, emptySet(), "layer")

    override fun fromJson(reader: JsonReader): LayerData {
        reader.beginObject()
        // Every local starts null, and a non-null value can only be assigned from the stream, so a
        // null left after the loop means the key was absent.
        var alpha: Float? = null
        var blendType: String? = null
        var extraData: String? = null
        var layer: Int? = null
        var layerType: String? = null
        var rotateZ: Float? = null
        var scaleX: Float? = null
        var scaleY: Float? = null
        var stampId: String? = null
        var translateX: Float? = null
        var translateY: Float? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null fails immediately with unexpectedNull, which is distinct from the
                // missingProperty error raised later for an absent key. If a key repeats, its last
                // value wins.
                0 -> alpha = floatAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("alpha", "alpha", reader)
                1 -> blendType = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("blendType", "blendType", reader)
                2 -> extraData = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("extraData", "extraData", reader)
                3 -> layer = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("layer", "layer", reader)
                4 -> layerType = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("layerType", "layerType", reader)
                5 -> rotateZ = floatAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("rotateZ", "rotateZ", reader)
                6 -> scaleX = floatAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("scaleX", "scaleX", reader)
                7 -> scaleY = floatAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("scaleY", "scaleY", reader)
                8 -> stampId = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("stampId", "stampId", reader)
                9 -> translateX = floatAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("translateX", "translateX", reader)
                10 -> translateY = floatAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("translateY", "translateY", reader)
            }
        }
        // Consumes the closing brace; the reader must have started at this object's opening brace.
        reader.endObject()
        // The missing-key checks run in argument order only after the object is fully read. For
        // example, an object lacking both scaleX and stampId reports scaleX.
        var result = LayerData(
                alpha = alpha ?: throw Util.missingProperty("alpha", "alpha", reader),
                blendType = blendType ?: throw Util.missingProperty("blendType", "blendType", reader),
                extraData = extraData ?: throw Util.missingProperty("extraData", "extraData", reader),
                layer = layer ?: throw Util.missingProperty("layer", "layer", reader),
                layerType = layerType ?: throw Util.missingProperty("layerType", "layerType", reader),
                rotateZ = rotateZ ?: throw Util.missingProperty("rotateZ", "rotateZ", reader),
                scaleX = scaleX ?: throw Util.missingProperty("scaleX", "scaleX", reader),
                scaleY = scaleY ?: throw Util.missingProperty("scaleY", "scaleY", reader),
                stampId = stampId ?: throw Util.missingProperty("stampId", "stampId", reader),
                translateX = translateX ?: throw Util.missingProperty("translateX", "translateX", reader),
                translateY = translateY ?: throw Util.missingProperty("translateY", "translateY", reader)
        )
        return result
    }

    override fun toJson(writer: JsonWriter, value_: LayerData?) {
        // Null is rejected here; wrapping this adapter with nullSafe() is what allows writing JSON
        // null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("alpha")
        floatAdapter.toJson(writer, value_.alpha)
        writer.name("blendType")
        stringAdapter.toJson(writer, value_.blendType)
        writer.name("extraData")
        stringAdapter.toJson(writer, value_.extraData)
        writer.name("layer")
        intAdapter.toJson(writer, value_.layer)
        writer.name("layerType")
        stringAdapter.toJson(writer, value_.layerType)
        writer.name("rotateZ")
        floatAdapter.toJson(writer, value_.rotateZ)
        writer.name("scaleX")
        floatAdapter.toJson(writer, value_.scaleX)
        writer.name("scaleY")
        floatAdapter.toJson(writer, value_.scaleY)
        writer.name("stampId")
        stringAdapter.toJson(writer, value_.stampId)
        writer.name("translateX")
        floatAdapter.toJson(writer, value_.translateX)
        writer.name("translateY")
        floatAdapter.toJson(writer, value_.translateY)
        writer.endObject()
    }

    override fun toString(): String {
        // 31 is the StringBuilder capacity, exactly the length of
        // "GeneratedJsonAdapter(LayerData)" (21 + 9 + 1).
        return (31).run {
            StringBuilder(this).append("GeneratedJsonAdapter(").append("LayerData")
                    .append(')').toString()
        }
    }
}
