/*
 * Reads and writes the tooltip banner's five string fields as a JSON object for Moshi. fromJson
 * matches each key to an index through Options, records which fields appeared in a bitmask, and
 * calls the primary constructor when all five were read. Otherwise it calls the defaults-aware
 * constructor with that mask so absent fields keep their defaults, caching the reflective lookup
 * for later calls. toJson delegates to writeValue, which always writes the five keys in a fixed
 * order.
 */
package com.fendezo.common.scp.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ScpTooltipBannerDtoJsonAdapter(moshi: Moshi): JsonAdapter<ScpTooltipBannerDto>() {
    /**
     * The order of these names fixes the indices 0 to 4 that fromJson's when branches rely on, so
     * the two must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("link", "linkType", "text", "showVipType",
        "displayGapType")
    /**
     * One String adapter serves every field; it yields null for a JSON null, which each branch
     * turns into an error.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "link")
    /**
     * Volatile so a constructor found on one thread is visible to others; concurrent first calls
     * may each perform the lookup and then store it.
     */
    @Volatile
    private var constructorRef: Constructor<ScpTooltipBannerDto>? = null

    /**
     * An explicit JSON null for any key throws, even though the property has a default; only a key
     * that is absent falls back to the default.
     */
    override fun fromJson(reader: JsonReader): ScpTooltipBannerDto {
        reader.beginObject()
        var link: String? = null
        var linkType: String? = null
        var text: String? = null
        var showVipType: String? = null
        var displayGapType: String? = null
        // Each field read clears its bit; when all five are present the mask ends at -32.
        var mask = -1

        while (reader.hasNext()) {
            // selectName returns -1 for any key not in options, sending it to the skip branch.
            when (reader.selectName(options)) {
                 0 -> {
                    link = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("link",
						"link", reader)
                    mask = mask and 0x1.inv()
                }
                 1 -> {
                    linkType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("linkType",
						"linkType", reader)
                    mask = mask and 0x2.inv()
                }
                 2 -> {
                    text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text",
						"text", reader)
                    mask = mask and 0x4.inv()
                }
                 3 -> {
                    showVipType = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("showVipType", "showVipType", reader)
                    mask = mask and 0x8.inv()
                }
                 4 -> {
                    displayGapType = stringAdapter.fromJson(reader) ?:
							throw Util.unexpectedNull("displayGapType", "displayGapType", reader)
                    mask = mask and 0x10.inv()
                }
                -1 -> {
                    // The name must be skipped before the value, because selectName leaves an
                    // unmatched name unread.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        // Only when all five low bits are clear can every local be non-null, which makes the
        // non-null assertions below hold.
        if (mask == 0xffffffe0.toInt()) {
            return ScpTooltipBannerDto(
			link = link!!,
			linkType = linkType!!,
			text = text!!,
			showVipType = showVipType!!,
			displayGapType = displayGapType!!
			)
        }
        // Missing fields fall back to the defaults through the synthetic constructor.
        val localConstructor = this.constructorRef ?: ScpTooltipBannerDto::class.java
            .getDeclaredConstructor(String::class.java, String::class.java, String::class.java,
									String::class
									.java, String::class.java, Int::class.javaPrimitiveType!!,
									Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
        // Bits still set tell the constructor which arguments to replace with defaults; for
        // example, reading only link and text gives -1 & ~1 & ~4 = -6, so linkType, showVipType
        // and displayGapType become empty strings, and the trailing null fills the marker slot.
        return localConstructor.newInstance(link, linkType, text, showVipType, displayGapType,
		mask, null)
    }

    fun writeValue(writer: JsonWriter, value_: ScpTooltipBannerDto?) {
        if (value_ == null) {
            // Unlike fromJson, writing rejects null directly; wrapping with nullSafe writes a JSON
            // null instead.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("link")
        this.stringAdapter.toJson(writer, value_.link)
        writer.name("linkType")
        this.stringAdapter.toJson(writer, value_.linkType)
        writer.name("text")
        this.stringAdapter.toJson(writer, value_.text)
        writer.name("showVipType")
        this.stringAdapter.toJson(writer, value_.showVipType)
        writer.name("displayGapType")
        this.stringAdapter.toJson(writer, value_.displayGapType)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "ScpTooltipBannerDto" + ")"
    }

    /**
     * Moshi calls this entry point, which passes straight through to writeValue.
     */
    override fun toJson(writer: JsonWriter, value: ScpTooltipBannerDto?) {
        writeValue(writer, value)
    }
}
