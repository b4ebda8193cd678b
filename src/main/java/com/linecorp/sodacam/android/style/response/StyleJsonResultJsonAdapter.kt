/*
 * Reads a JSON object with the keys groups, styles and cdnPrefix into a StyleJsonResult, and
 * writes one back out, using a Moshi adapter per field. fromJson matches each key by its index in
 * options, parses the value with that field's adapter and clears that field's bit in mask. Keys it
 * does not know are skipped. Once the object closes, mask decides between calling the plain
 * constructor and calling a reflective defaults constructor, which is looked up once and cached.
 */
package com.linecorp.sodacam.android.style.response

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@StabilityInferred(parameters = 0)
class StyleJsonResultJsonAdapter(
    moshi: Moshi
) : JsonAdapter<StyleJsonResult>() {
    /**
     * The index of each name here is the branch number that selectName returns in fromJson, so
     * reordering these strings requires renumbering the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("groups", "styles", "cdnPrefix")

    private val groupsAdapter: JsonAdapter<List<StyleCategoryItem>> = moshi.adapter(Types.newParameterizedType(List::class.java, StyleCategoryItem::class.java), setOf<Annotation>(), "groups")

    private val stylesAdapter: JsonAdapter<List<StyleResponseItem>> = moshi.adapter(Types.newParameterizedType(List::class.java, StyleResponseItem::class.java), setOf<Annotation>(), "styles")

    private val cdnPrefixAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, setOf<Annotation>(), "cdnPrefix")

    /**
     * Volatile makes a constructor stored by one thread visible to the others; concurrent first
     * calls may each look it up, which only repeats work.
     */
    @Volatile
    private var cachedConstructor: Constructor<StyleJsonResult>? = null

    override fun fromJson(reader: JsonReader): StyleJsonResult {
        var groups: List<StyleCategoryItem>? = null
        var styles: List<StyleResponseItem>? = null
        var cdnPrefix: String? = null
        // Bit 1 stands for groups, 2 for styles and 4 for cdnPrefix; a bit stays set while its key
        // is absent, and a set bit tells the synthetic constructor to use that parameter's
        // default.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for any of the three keys throws instead of falling
                    // back to a default.
                    groups = groupsAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("groups", "groups", reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    styles = stylesAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("styles", "styles", reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    cdnPrefix = cdnPrefixAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("cdnPrefix", "cdnPrefix", reader)
                    mask = mask and 4.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff8 is -1 with the low three bits cleared, reached only when all three keys
        // appeared; a body with only "groups" leaves mask at 0xfffffffe and takes the reflective
        // path.
        if (mask == 0xfffffff8.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return StyleJsonResult(
                    groups = groups as List<StyleCategoryItem>,
                    styles = styles as List<StyleResponseItem>,
                    cdnPrefix = cdnPrefix as String
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<StyleJsonResult> = this.cachedConstructor ?:
                    StyleJsonResult::class.java.getDeclaredConstructor(List::class.java,
                            List::class.java, String::class.java, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.cachedConstructor = it }
            // Absent fields go in as null in their slots, the mask picks defaults for them, and
            // the trailing null fills the marker parameter.
            return localConstructor.newInstance(groups, styles, cdnPrefix, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: StyleJsonResult?) {
        if (value_ == null) {
            // A null value is rejected here, so nullable use has to go through nullSafe, which
            // handles null before this adapter runs.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All three keys are always written, in this fixed order, whatever the input held.
        writer.beginObject()
        writer.name("groups")
        groupsAdapter.toJson(writer, value_.groups)
        writer.name("styles")
        stylesAdapter.toJson(writer, value_.styles)
        writer.name("cdnPrefix")
        cdnPrefixAdapter.toJson(writer, value_.cdnPrefix)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(StyleJsonResult)"
}
