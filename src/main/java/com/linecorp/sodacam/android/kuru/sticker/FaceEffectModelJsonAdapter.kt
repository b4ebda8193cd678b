/*
 * Reads and writes FaceEffectModel as a JSON object with provider and type fields, delegating each
 * field to a Moshi adapter fetched once at construction. fromJson matches names against the
 * prepared options and records in a bitmask whether the defaultable provider field appeared. It
 * then calls the constructor directly, or, when provider was absent, calls the default-argument
 * constructor by reflection so the Kotlin default applies; that constructor is cached in a
 * volatile field. toJson writes both fields in fixed order and rejects a null value.
 */
package com.linecorp.sodacam.android.kuru.sticker

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FaceEffectModelJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FaceEffectModel>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "provider",
        "type"
    )

    private val effectProviderTypeAdapter: JsonAdapter<EffectProviderType> =
        moshi.adapter(EffectProviderType::class.java, emptySet(), "provider")

    private val faceEffectTypeModelAdapter: JsonAdapter<FaceEffectTypeModel> =
        moshi.adapter(FaceEffectTypeModel::class.java, emptySet(), "type")

    override fun toString(): String {
        // 37 is the exact length of the built text, so the builder never has to grow.
        return buildString(37) {
            append("GeneratedJsonAdapter(")
            append("FaceEffectModel")
            append(')')
        }
    }

    @Volatile
    private var constructorRef: Constructor<FaceEffectModel>? = null

    override fun fromJson(reader: JsonReader): FaceEffectModel {
        var provider0: EffectProviderType? = null
        var type0: FaceEffectTypeModel? = null
        // All bits start set; bit 0 stands for provider, and a bit still set tells the
        // default-argument constructor to use that parameter's default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    provider0 =
                        effectProviderTypeAdapter.fromJson(reader)
                    if (provider0 == null) {
                        throw Util.unexpectedNull("provider", "provider", reader)
                    }
                    // Clearing bit 0 turns -1 into 0xfffffffe, the value tested after the loop.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    type0 =
                        faceEffectTypeModelAdapter.fromJson(reader)
                    // An explicit JSON null for type throws instead of being treated as absent.
                    if (type0 == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName consumes the unmatched name so skipValue can drop its value.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // True only when provider was read; type has no default, so it is outside the mask and
        // checked on its own.
        if (mask0 == 0xfffffffe.toInt()) {
            // All parameters present, call constructor directly
            if (type0 == null) {
                throw Util.missingProperty("type", "type", reader)
            }
            return FaceEffectModel(
                provider = provider0 as EffectProviderType,
                type = type0
            )
        } else {
            // At least one parameter is absent, use reflection to only set present values
            val localConstructor = this.constructorRef ?:
            @Suppress("UNCHECKED_CAST")
            (FaceEffectModel::class.java.getDeclaredConstructor(
                EffectProviderType::class.java, FaceEffectTypeModel::class.java,
                Int::class.javaPrimitiveType!!,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                // Stored so later parses that lack provider skip the reflective lookup.
                this.constructorRef = it
            } as Constructor<FaceEffectModel>)

            // The constructor is looked up and cached before this check, so it stays cached even
            // when this parse fails.
            if (type0 == null) {
                throw Util.missingProperty("type", "type", reader)
            }
            // Bit 0 is still set in mask0, so the constructor substitutes EffectProviderType.NONE
            // for the null provider.
            return localConstructor.newInstance(
                provider0,
                type0,
                mask0,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: FaceEffectModel?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("provider")
        effectProviderTypeAdapter.toJson(writer, value.provider)
        writer.name("type")
        faceEffectTypeModelAdapter.toJson(writer, value.type)
        writer.endObject()
    }
}
