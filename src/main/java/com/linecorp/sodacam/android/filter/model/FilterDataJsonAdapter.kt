/*
 * Reads and writes FilterData as a JSON object using Moshi. fromJson walks the object's keys
 * against a fixed name table and hands each value to a per-type delegate adapter built once from
 * the Moshi instance. It records in a bit mask whether the two defaulted fields were seen. If both
 * were seen it calls the primary constructor. Otherwise it calls, by reflection, the
 * Kotlin-generated constructor that fills in defaults, and caches that lookup for later calls.
 * toJson writes all thirteen keys in a fixed order.
 */
package com.linecorp.sodacam.android.filter.model

import androidx.compose.runtime.internal.StabilityInferred
import com.linecorp.sodacam.android.style.model.VipType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@StabilityInferred(parameters = 0)
class FilterDataJsonAdapter(moshi: Moshi) : JsonAdapter<FilterData>() {
    /**
     * The position of each name here is the index that selectName returns, so the when branches in
     * fromJson must follow this exact order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "subName",
        "thumbnail",
        "downloadType",
        "newmarkEndDate",
        "updated",
        "version",
        "name",
        "id",
        "type",
        "screenCaptureMode",
        "forMarketing",
        "vipContent",
        "vipType"
    )

    /**
     * One String adapter serves subName, thumbnail and name, and the Long and Int adapters below
     * are also shared between fields.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "subName")

    private val downloadTypeAdapter: JsonAdapter<DownloadType?> = moshi.adapter(DownloadType::class.java,
	        emptySet(), "downloadType")

    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
	        emptySet(), "newmarkEndDate")

    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
	        emptySet(), "version")

    private val contentTypeAdapter: JsonAdapter<ContentType?> = moshi.adapter(ContentType::class.java,
	        emptySet(), "type")

    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
	        emptySet(), "screenCaptureMode")

    /**
     * The primitive Boolean adapter is used only for vipContent, which is non-null in FilterData;
     * the other Boolean fields use the boxed adapter.
     */
    private val booleanPrimitiveAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!,
	        emptySet(), "vipContent")

    private val vipTypeAdapter: JsonAdapter<VipType?> = moshi.adapter(VipType::class.java, emptySet(),
	        "vipType")

    /**
     * Holds the reflected defaults constructor after its first lookup, and is volatile so other
     * threads see the stored value.
     */
    @Volatile
    private var constructorCache: Constructor<FilterData>? = null

    override fun fromJson(reader: JsonReader): FilterData {
        // Each set bit marks a defaulted parameter that was not read from the JSON
        var _flag = -1
        reader.beginObject()
        var subName: String? = null
        var thumbnail: String? = null
        var downloadType: DownloadType? = null
        var newmarkEndDate: Long? = null
        var updated: Long? = null
        var version: Int? = null
        var name: String? = null
        var id: Int? = null
        var type: ContentType? = null
        var screenCaptureMode: Boolean? = null
        var forMarketing: Boolean? = null
        var vipContent = false
        var vipType: VipType? = null
        while (reader.hasNext()) {
            // An index of -1 means the key is not in the table, so both the name and its value are
            // skipped and unknown keys are ignored.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> subName = stringAdapter.fromJson(reader)
                1 -> thumbnail = stringAdapter.fromJson(reader)
                2 -> downloadType = downloadTypeAdapter.fromJson(reader)
                3 -> newmarkEndDate = longAdapter.fromJson(reader)
                4 -> updated = longAdapter.fromJson(reader)
                5 -> version = integerAdapter.fromJson(reader)
                6 -> name = stringAdapter.fromJson(reader)
                7 -> id = integerAdapter.fromJson(reader)
                8 -> type = contentTypeAdapter.fromJson(reader)
                9 -> screenCaptureMode = booleanAdapter.fromJson(reader)
                10 -> forMarketing = booleanAdapter.fromJson(reader)
                11 -> {
                    // A JSON null for vipContent is rejected with an exception, because the field
                    // cannot hold null.
                    vipContent = booleanPrimitiveAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("vipContent", "vipContent", reader)
                    // Clearing bit 11 (2048) marks vipContent, the twelfth parameter, as supplied.
                    _flag = _flag and 2048.inv()
                }
                12 -> {
                    vipType = vipTypeAdapter.fromJson(reader)
                    // Clearing bit 12 (4096) marks vipType as supplied, even when the JSON value
                    // was null.
                    _flag = _flag and 4096.inv()
                }
            }
        }
        reader.endObject()
        var localConstructor = constructorCache
        // All defaulted parameters were present, so the primary constructor can be used
        if (_flag == -6145) {
            return FilterData(subName, thumbnail, downloadType, newmarkEndDate, updated, version, name, id,
                type, screenCaptureMode, forMarketing, vipContent, vipType)
        }
        // Otherwise go through the synthetic defaults constructor with the bit mask
        if (localConstructor == null) {
            // These types must match, in order, the thirteen constructor parameters followed by
            // the int mask and the marker parameter of the defaults constructor.
            val paramTypes = arrayOf<Class<*>>(String::class.java, String::class.java,
	            DownloadType::class.java, Long::class.javaObjectType,
	            Long::class.javaObjectType, Int::class.javaObjectType, String::class.java,
	            Int::class.javaObjectType, ContentType::class.java,
	            Boolean::class.javaObjectType, Boolean::class.javaObjectType,
	            Boolean::class.javaPrimitiveType!!, VipType::class.java, Int::class.javaPrimitiveType!!,
	            Util.DEFAULT_CONSTRUCTOR_MARKER!!)
            // getDeclaredConstructor throws if no constructor has exactly this signature.
            localConstructor = FilterData::class.java.getDeclaredConstructor(*paramTypes)
            // Concurrent first calls may each do the lookup, and each stores the same constructor.
            constructorCache = localConstructor
        }
        // For example, if only vipContent was present the mask is -2049: bit 12 is still set, so
        // vipType becomes SHUTTER_OFF. The remaining set bits belong to parameters without
        // defaults, and the final null fills the marker slot.
        val result = localConstructor.newInstance(subName, thumbnail, downloadType, newmarkEndDate, updated,
            version, name, id, type, screenCaptureMode, forMarketing, vipContent, vipType, _flag, null)
        return result
    }

    /**
     * A null value throws instead of being written; every key is then written in the same order as
     * the name table.
     */
    override fun toJson(writer: JsonWriter, value: FilterData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("subName")
        stringAdapter.toJson(writer, value.subName)
        writer.name("thumbnail")
        stringAdapter.toJson(writer, value.thumbnail)
        writer.name("downloadType")
        downloadTypeAdapter.toJson(writer, value.downloadType)
        writer.name("newmarkEndDate")
        longAdapter.toJson(writer, value.newmarkEndDate)
        writer.name("updated")
        longAdapter.toJson(writer, value.updated)
        writer.name("version")
        integerAdapter.toJson(writer, value.version)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("id")
        integerAdapter.toJson(writer, value.id)
        writer.name("type")
        contentTypeAdapter.toJson(writer, value.type)
        writer.name("screenCaptureMode")
        booleanAdapter.toJson(writer, value.screenCaptureMode)
        writer.name("forMarketing")
        booleanAdapter.toJson(writer, value.forMarketing)
        writer.name("vipContent")
        booleanPrimitiveAdapter.toJson(writer, value.vipContent)
        writer.name("vipType")
        vipTypeAdapter.toJson(writer, value.vipType)
        writer.endObject()
    }

    /**
     * The label is built only from constant strings, giving the same text for every instance.
     */
    override fun toString(): String {
        val sb = StringBuilder(32)
        sb.append("GeneratedJsonAdapter(").append("FilterData").append(')')
        return sb.toString()
    }
}
