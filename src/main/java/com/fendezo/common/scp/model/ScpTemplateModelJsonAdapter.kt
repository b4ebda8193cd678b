/*
 * Converts ScpTemplateModel to and from a JSON object with eight fixed keys. fromJson matches each
 * key to its position in the options list, stores the value in a nullable local and skips unknown
 * keys. After the object closes it builds the model, throwing if a required key never appeared.
 * toJson writes all eight keys in a fixed order. The member adapters are looked up from Moshi
 * once, in the constructor, and every call reuses them.
 */
package com.fendezo.common.scp.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ScpTemplateModelJsonAdapter(moshi: Moshi) : JsonAdapter<ScpTemplateModel>() {
    /**
     * selectName returns the position of the key in this list, and the when branches 0 to 7 depend
     * on that order, so inserting a key in the middle shifts every later branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "modified",
            "newmarkEndDate", "hotmarkEndDate", "packageZip", "thumbnail", "downloadType",
            "soundBadge")

    /**
     * One Long adapter serves id, modified and both end dates.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")
    private val packageZipAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "packageZip")
    /**
     * This adapter is nullable and is also used for downloadType, so a JSON null in either of
     * those keys is kept as null instead of being rejected.
     */
    private val thumbnailAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "thumbnail")
    private val soundBadgeAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "soundBadge")

    override fun fromJson(reader: JsonReader): ScpTemplateModel {
        // Each local stays null until its key is read, so a null left after the loop means the key
        // was absent.
        var id: Long? = null
        var modified: Long? = null
        var newmarkEndDate: Long? = null
        var hotmarkEndDate: Long? = null
        var packageZip: String? = null
        var thumbnail: String? = null
        var downloadType: String? = null
        var soundBadge: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for a required field throws unexpectedNull at once,
                    // which is separate from the missing-key check done after the loop.
                    id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    modified = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("modified",
                            "modified", reader)
                }
                2 -> {
                    newmarkEndDate = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("newmarkEndDate", "newmarkEndDate", reader)
                }
                3 -> {
                    hotmarkEndDate = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hotmarkEndDate", "hotmarkEndDate", reader)
                }
                4 -> {
                    packageZip = packageZipAdapter.fromJson(reader) ?: throw Util.unexpectedNull("packageZip", "packageZip", reader)
                }
                5 -> {
                    // There is no null check here: thumbnail may be null, or absent and left null.
                    thumbnail = thumbnailAdapter.fromJson(reader)
                }
                6 -> {
                    // downloadType is kept as the raw nullable string, so a value such as "AUTO"
                    // arrives as text and is not converted to an enum here.
                    downloadType = thumbnailAdapter.fromJson(reader)
                }
                7 -> {
                    soundBadge = soundBadgeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("soundBadge", "soundBadge", reader)
                }
                -1 -> {
                    // An unknown key needs both its name and its value consumed so the reader is
                    // left at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If a key appears twice, the last value wins because each branch overwrites its local.
        // Required keys that are still null throw missingProperty, while thumbnail and
        // downloadType pass through as null.
        return ScpTemplateModel(
                id ?: throw  Util.missingProperty("id", "id", reader),
                modified ?: throw Util.missingProperty("modified", "modified", reader),
                newmarkEndDate ?: throw Util.missingProperty("newmarkEndDate", "newmarkEndDate", reader),
                hotmarkEndDate ?: throw Util.missingProperty("hotmarkEndDate", "hotmarkEndDate", reader),
                packageZip ?: throw Util.missingProperty("packageZip", "packageZip", reader),
                thumbnail,
                downloadType,
                soundBadge ?: throw Util.missingProperty("soundBadge", "soundBadge", reader))
    }

    override fun toJson(writer: JsonWriter, value: ScpTemplateModel?) {
        // A null model is rejected; the message points to nullSafe, which writes a JSON null
        // instead.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as the options list.
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value.id)
        writer.name("modified")
        longAdapter.toJson(writer, value.modified)
        writer.name("newmarkEndDate")
        longAdapter.toJson(writer, value.newmarkEndDate)
        writer.name("hotmarkEndDate")
        longAdapter.toJson(writer, value.hotmarkEndDate)
        writer.name("packageZip")
        packageZipAdapter.toJson(writer, value.packageZip)
        writer.name("thumbnail")
        thumbnailAdapter.toJson(writer, value.thumbnail)
        writer.name("downloadType")
        thumbnailAdapter.toJson(writer, value.downloadType)
        writer.name("soundBadge")
        soundBadgeAdapter.toJson(writer, value.soundBadge)
        writer.endObject()
    }

    override fun toString(): String {
        return StringBuilder(38).apply {
            append("GeneratedJsonAdapter(").append("ScpTemplateModel").append(')')
        }.toString()
    }
}
