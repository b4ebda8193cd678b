/*
 * Converts KeywordList to and from a JSON object with the names cdnPrefix, keywords and
 * nextCursor, using one Moshi adapter per property. fromJson collects values while clearing one
 * bit per name it reads. When all three names are present, it calls the constructor directly.
 * Otherwise it passes the values and the bit mask to a constructor looked up by reflection, so
 * that absent properties get their defaults. toJson writes all three names in a fixed order.
 */
package com.linecorp.sodacam.android.studio.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class KeywordListJsonAdapter(
    moshi: Moshi
) : JsonAdapter<KeywordList>() {
    /**
     * selectName returns the position of a name in this list, so the order here must match the
     * when branches 0, 1 and 2 in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("cdnPrefix", "keywords",
        "nextCursor")

    private val cdnPrefixAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "cdnPrefix")

    private val keywordsAdapter: JsonAdapter<List<Keyword>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Keyword::class.java),
            emptySet(), "keywords")

    /**
     * The boxed Integer type lets a JSON null decode to null instead of throwing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "nextCursor")

    /**
     * The constructor is looked up on the first decode that lacks a name and is reused afterwards;
     * volatile makes one thread's stored value visible to the others.
     */
    @Volatile
    private var cachedConstructor: Constructor<KeywordList>? = null

    override fun fromJson(reader: JsonReader): KeywordList {
        val localResult: KeywordList
        // Each bit still set marks a property that was not read and takes its default.
        var mask0 = -1

        var cdnPrefix: String? = null
        var keywords: List<Keyword>? = null
        var nextCursor: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    cdnPrefix = cdnPrefixAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("cdnPrefix", "cdnPrefix", reader)
                    // A JSON null for cdnPrefix throws before this line, so a cleared bit 0 always
                    // comes with a non-null value.
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    keywords = keywordsAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("keywords", "keywords", reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    // An explicit JSON null still clears bit 2, so the result gets null rather
                    // than the declared default.
                    nextCursor = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName only consumes the name, so the value must be skipped too or the
                    // next hasNext would read it as a name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff8 is -1 with bits 0, 1 and 2 cleared, meaning every name was read; JSON holding
        // only keywords leaves 0xfffffffd and takes the reflective path.
        if (mask0 == 0xfffffff8.toInt()) {
            localResult = KeywordList(
                cdnPrefix = cdnPrefix!!,
                keywords = keywords!!,
                nextCursor = nextCursor
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            @Suppress("UNCHECKED_CAST")
            var localConstructor: Constructor<KeywordList>? = this.cachedConstructor
            if (localConstructor == null) {
                localConstructor = this.makeConstructor()
            }

            // The mask tells the constructor which arguments to replace with defaults; the
            // trailing null fills the marker parameter.
            localResult = localConstructor.newInstance(cdnPrefix, keywords, nextCursor, mask0, null)
        }
        return localResult
    }
    override fun toJson(writer: JsonWriter, value: KeywordList?) {
        writeKeywordList(writer, value)
    }

    /**
     * A null value throws, so callers that need JSON null must use the nullSafe wrapper.
     */
    fun writeKeywordList(writer: JsonWriter, value_: KeywordList?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("cdnPrefix")
        cdnPrefixAdapter.toJson(writer, value_.cdnPrefix)

        writer.name("keywords")
        keywordsAdapter.toJson(writer, value_.keywords)

        writer.name("nextCursor")
        nullableIntAdapter.toJson(writer, value_.nextCursor)

        writer.endObject()
    }

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("KeywordList").append(')') }

    /**
     * The parameter types must match the defaults constructor exactly: the three property types,
     * then an int mask, then the marker type.
     */
    private fun makeConstructor(): Constructor<KeywordList> {
        val localConstructor: Constructor<KeywordList> = KeywordList::class.java.getDeclaredConstructor(
            String::class.java, List::class.java,
            Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.cachedConstructor = localConstructor
        return localConstructor
    }
}
