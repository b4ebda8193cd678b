/*
 * Reads and writes ScpTooltipBanner while still applying the Kotlin default values of its
 * constructor. fromJson clears one bit in an int mask for each property it reads. When all five
 * are present it calls the primary constructor directly. Otherwise it looks up the synthetic
 * default-arguments constructor (the five properties, an Int mask and a marker) by reflection and
 * caches it in a volatile field. It passes the mask so that Kotlin fills in the defaults for the
 * absent properties. toJson always writes all five keys, including ones that hold defaults.
 */
package com.fendezo.common.scp.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ScpTooltipBannerJsonAdapter(moshi: Moshi) : JsonAdapter<ScpTooltipBanner>() {
    /**
     * The position of each name in this list is also its mask bit: the property at position i
     * clears bit 1 shl i.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("link", "linkType", "text",
            "showVipType", "displayGapType")

    /**
     * This adapter is shared by link and text.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "link")
    private val linkTypeAdapter: JsonAdapter<ScpTooltipBanner.LinkType> = moshi.adapter(ScpTooltipBanner.LinkType::class.java, emptySet(), "linkType")
    private val showVipTypeAdapter: JsonAdapter<ScpTooltipBanner.ShowVipType?> = moshi.adapter(ScpTooltipBanner.ShowVipType::class.java, emptySet(), "showVipType")
    private val displayGapTypeAdapter: JsonAdapter<ScpTooltipBanner.DisplayGapType?> = moshi.adapter(ScpTooltipBanner.DisplayGapType::class.java, emptySet(), "displayGapType")

    /**
     * The constructor is looked up lazily and cached. Threads that race may each look it up, and
     * all of them store an equivalent constructor.
     */
    @Volatile
    private var constructorRef: Constructor<ScpTooltipBanner>? = null

    override fun fromJson(reader: JsonReader): ScpTooltipBanner {
        var link: String? = null
        var linkType: ScpTooltipBanner.LinkType? = null
        var text: String? = null
        var showVipType: ScpTooltipBanner.ShowVipType? = null
        var displayGapType: ScpTooltipBanner.DisplayGapType? = null
        // A cleared bit marks a property read from JSON; set bits use the constructor's default value
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    link = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("link", "link", reader)
                    // For example, after reading link and text the mask is -1 and ~1 and ~4, which
                    // equals -6.
                    mask = mask and 1.inv()
                }
                1 -> {
                    linkType = linkTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("linkType", "linkType", reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text", reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    // A JSON null here throws, even though this adapter field is declared
                    // nullable.
                    showVipType = showVipTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("showVipType", "showVipType", reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    displayGapType = displayGapTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("displayGapType", "displayGapType", reader)
                    mask = mask and 0x10.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -32 is -1 with its low five bits cleared, which happens only when all five keys were
        // read. A repeated key clears a bit that is already clear, so it changes nothing.
        if (mask == -32) {
            // Every property was present
            return ScpTooltipBanner(
                    link as String,
                    linkType as ScpTooltipBanner.LinkType,
                    text as String,
                    showVipType as ScpTooltipBanner.ShowVipType,
                    displayGapType as ScpTooltipBanner.DisplayGapType)
        }
        // The parameter list must match the synthetic constructor exactly: the five property types
        // in order, then the primitive int mask, then the marker type.
        val localConstructor: Constructor<ScpTooltipBanner> = constructorRef
                ?: ScpTooltipBanner::class.java.getDeclaredConstructor(
                        String::class.java,
                        ScpTooltipBanner.LinkType::class.java,
                        String::class.java,
                        ScpTooltipBanner.ShowVipType::class.java,
                        ScpTooltipBanner.DisplayGapType::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
        // Absent properties are passed as null, and their set bits tell the constructor to use the
        // defaults. For example, with only "text" present the mask is -5, so link, linkType,
        // showVipType and displayGapType get default values. The final null fills the marker slot.
        return localConstructor.newInstance(link, linkType, text, showVipType, displayGapType, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: ScpTooltipBanner?) {
        // A null banner is rejected; the nullSafe wrapper named in the message writes a JSON null
        // instead.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("link")
        stringAdapter.toJson(writer, value.link)
        writer.name("linkType")
        linkTypeAdapter.toJson(writer, value.linkType)
        writer.name("text")
        stringAdapter.toJson(writer, value.text)
        writer.name("showVipType")
        showVipTypeAdapter.toJson(writer, value.showVipType)
        writer.name("displayGapType")
        displayGapTypeAdapter.toJson(writer, value.displayGapType)
        writer.endObject()
    }

    override fun toString(): String {
        return StringBuilder(38).apply {
            append("GeneratedJsonAdapter(").append("ScpTooltipBanner").append(')')
        }.toString()
    }
}
