/*
 * Converts ScpAssetCategoriesJson to and from JSON with Moshi. fromJson reads the three known
 * keys, throws on explicit nulls, and records in a bit mask which defaulted parameters, assets and
 * categories, were seen. When both appeared it calls the primary constructor directly; otherwise
 * it obtains the Kotlin defaults constructor by reflection, caches it, and passes the mask so
 * missing lists become empty. cdnPrefix has no default, so its absence always ends in
 * missingProperty.
 */
package com.fendezo.common.scp.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ScpAssetCategoriesJsonJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ScpAssetCategoriesJson>() {

    private val options: JsonReader.Options = JsonReader.Options.of("assets", "categories", "cdnPrefix")

    private val assetsAdapter: JsonAdapter<List<ScpAssetDto>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, ScpAssetDto::class.java),
        emptySet(),
        "assets"
    )

    private val categoriesAdapter: JsonAdapter<List<ScpAssetCategoryDto>> = moshi.adapter<List<ScpAssetCategoryDto>>(
        Types.newParameterizedType(List::class.java, ScpAssetCategoryDto::class.java),
        emptySet(),
        "categories"
    )

    private val cdnPrefixAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java,
        emptySet(),
        "cdnPrefix"
    )

    @Volatile
    private var constructorCache: Constructor<ScpAssetCategoriesJson>? = null

    override fun fromJson(reader: JsonReader): ScpAssetCategoriesJson {
        var assets: List<ScpAssetDto>? = null
        var categories: List<ScpAssetCategoryDto>? = null
        var cdnPrefix: String? = null

        // All bits start set; bit 0 stands for assets and bit 1 for categories, and a bit still
        // set tells the defaults constructor to use that parameter's default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    assets = assetsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("assets", "assets", reader)
                    mask0 = mask0 and 1.inv()

                }

                1 -> {
                    categories =
                        categoriesAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("categories", "categories", reader)
                    mask0 = mask0 and 2.inv()
                }

                2 -> cdnPrefix = cdnPrefixAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("cdnPrefix", "cdnPrefix", reader)

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // All parameters with defaults were read, so the primary constructor can be used
        return if (mask0 == 0xfffffffc.toInt()) {
            ScpAssetCategoriesJson(
                assets = assets as List<ScpAssetDto>,
                categories = categories as List<ScpAssetCategoryDto>,
                cdnPrefix = cdnPrefix ?: throw Util.missingProperty("cdnPrefix", "cdnPrefix", reader)
            )
        } else {
            // The defaults constructor takes the three properties, then the Int mask, then a
            // DefaultConstructorMarker.
            val localConstructor: Constructor<ScpAssetCategoriesJson> = this.constructorCache
                ?: ScpAssetCategoriesJson::class.java.getDeclaredConstructor(
                    List::class.java,
                    List::class.java,
                    String::class.java,
                    Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorCache = it }
            // Missing lists are passed as null and replaced by their defaults because of the mask;
            // the trailing null fills the marker parameter.
            localConstructor.newInstance(
                assets,
                categories,
                cdnPrefix ?: throw Util.missingProperty("cdnPrefix", "cdnPrefix", reader),
                mask0,
                null
            )
        }
    }

    /**
     * Writes all three properties unconditionally, so defaulted empty lists are emitted as [].
     */
    override fun toJson(writer: JsonWriter, value: ScpAssetCategoriesJson?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("assets")
        assetsAdapter.toJson(writer, value.assets)
        writer.name("categories")
        categoriesAdapter.toJson(writer, value.categories)
        writer.name("cdnPrefix")
        cdnPrefixAdapter.toJson(writer, value.cdnPrefix)
        writer.endObject()
    }

    /**
     * Capacity 44 is the exact length of "GeneratedJsonAdapter(ScpAssetCategoriesJson)".
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("ScpAssetCategoriesJson").append(')')
    }
}
