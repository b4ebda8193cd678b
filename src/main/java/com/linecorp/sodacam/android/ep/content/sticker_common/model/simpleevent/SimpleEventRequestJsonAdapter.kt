/*
 * Reads and writes SimpleEventRequest as a JSON object whose keys are listed in options, mapping
 * the keys authUrl and fileParam to the properties authPath and fileParamList. fromJson puts each
 * known key into a local, rejects explicit nulls and clears one bit of mask for each field it
 * reads, while keys outside options are skipped. If all eight fields were seen, it calls the
 * primary constructor; otherwise it calls a reflectively found constructor that also takes the
 * mask, and caches that lookup in constructorRef. toJson writes all eight keys in a fixed order
 * with the same delegate adapters.
 */
package com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SimpleEventRequestJsonAdapter(moshi: Moshi) : JsonAdapter<SimpleEventRequest>() {
    /**
     * Order matters here: selectName returns the position of the matched key, so index i selects
     * branch i in fromJson and bit i (value 1 shl i) in mask, and reordering the list means
     * changing both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("authUrl", "methodType",
        "url", "showLoading", "fileParam", "urlType", "requestId", "name")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "authPath")

    private val methodTypeAdapter: JsonAdapter<MethodType> = moshi.adapter(MethodType::class.java,
        emptySet(), "methodType")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "showLoading")

    private val fileParamListAdapter: JsonAdapter<List<SimpleEventRequestFileParam>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
        SimpleEventRequestFileParam::class.java), emptySet(),
        "fileParamList")

    private val urlTypeAdapter: JsonAdapter<UrlType> = moshi.adapter(UrlType::class.java,
        emptySet(), "urlType")

    /**
     * Filled by the first fromJson call that needs the reflective path; Volatile makes the cached
     * value visible to other threads, and threads that race only repeat the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<SimpleEventRequest>? = null

    override fun fromJson(reader: JsonReader): SimpleEventRequest {
        // Starts as false, not null, because the reflective path passes it to a primitive boolean
        // parameter and a null could not be unboxed; when the key is absent, its mask bit stays
        // set and tells that constructor to use the parameter's default.
        var showLoading: Boolean? = false
        reader.beginObject()
        // Starts with all bits set, so after the loop any set bit among the low eight marks a key
        // that never appeared.
        var mask = -1
        var authPath: String? = null
        var methodType: MethodType? = null
        var url: String? = null
        var fileParamList: List<SimpleEventRequestFileParam>? = null
        var urlType: UrlType? = null
        var requestId: String? = null
        var name: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // The key is not in options, so both its name and its whole value, nested
                    // content included, are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    authPath = stringAdapter.fromJson(reader)
                    // A JSON null is rejected for every field, and a repeated key simply
                    // overwrites the earlier value.
                    if (authPath == null){
                        throw Util.unexpectedNull("authPath", "authUrl",
                            reader)
                    }

                    mask = mask and 1.inv()
                }
                1 -> {
                    methodType = methodTypeAdapter.fromJson(reader)
                    if (methodType == null) {
                        throw Util.unexpectedNull("methodType", "methodType",
                            reader)
                    }

                    mask = mask and 2.inv()
                }
                2 -> {
                    url = stringAdapter.fromJson(reader)
                    if (url == null){
                        throw Util.unexpectedNull("url", "url", reader)
                    }

                    mask = mask and 4.inv()
                }
                3 -> {
                    showLoading = booleanAdapter.fromJson(reader)
                    if (showLoading == null) {
                        throw Util.unexpectedNull("showLoading",
                            "showLoading", reader)
                    }

                    mask = mask and 8.inv()
                }
                4 -> {
                    fileParamList = fileParamListAdapter.fromJson(reader)
                    if (fileParamList == null){
                        throw Util.unexpectedNull("fileParamList",
                            "fileParam", reader)
                    }

                    mask = mask and 0x10.inv()
                }
                5 -> {
                    urlType = urlTypeAdapter.fromJson(reader)
                    if (urlType == null){
                        throw Util.unexpectedNull("urlType", "urlType", reader)
                    }

                    mask = mask and 0x20.inv()
                }
                6 -> {
                    requestId = stringAdapter.fromJson(reader)
                    if (requestId == null){
                        throw Util.unexpectedNull("requestId",
                            "requestId", reader)
                    }

                    mask = mask and 0x40.inv()
                }
                7 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null){
                        throw Util.unexpectedNull("name", "name", reader)
                    }

                    mask = mask and 0x80.inv()
                }
            }
        }
        reader.endObject()
        // All eight fields were present, so the primary constructor can be used directly
        if (mask == -256) {
            // -256 is -1 with bits 0 to 7 cleared (0xFFFFFF00), so every field was read as
            // non-null and none of the !! can throw.
            return SimpleEventRequest(authPath!!, methodType!!, url!!, showLoading!!,
                        fileParamList!!, urlType!!, requestId!!, name!!)
        }
        // Any absent key leads here; for example, JSON that lacks only showLoading leaves mask at
        // -256 or 8 = -248.
        var localConstructor: Constructor<SimpleEventRequest>? = this.constructorRef
        if (localConstructor == null) {
            // The parameters are the eight property types followed by an int mask and the marker
            // type, which is the synthetic constructor Kotlin emits for default arguments;
            // showLoading uses the primitive boolean class to match it.
            localConstructor = SimpleEventRequest::class.java.getDeclaredConstructor(
                    String::class.java, MethodType::class.java, String::class.java,
                    Boolean::class.javaPrimitiveType, List::class.java, UrlType::class.java,
                    String::class.java, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = localConstructor
        }

        // The trailing null fills the marker parameter; fields that are still null are passed as
        // null, and each set bit in mask tells the constructor to use that parameter's default.
        return localConstructor.newInstance(authPath, methodType, url, showLoading,
            fileParamList, urlType, requestId, name, mask, null)
    }

    override fun toString(): String {
        return buildString(capacity = 40) {
            append("GeneratedJsonAdapter(").append("SimpleEventRequest").append(')')
        }
    }

    override fun toJson(writer: JsonWriter, value: SimpleEventRequest?) {
        // A null value is refused here rather than written as JSON null; nullSafe() deals with
        // null before this method runs.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("authUrl")
        this.stringAdapter.toJson(writer, value.authPath)
        writer.name("methodType")
        this.methodTypeAdapter.toJson(writer, value.methodType)
        writer.name("url")
        this.stringAdapter.toJson(writer, value.url)
        writer.name("showLoading")
        this.booleanAdapter.toJson(writer, value.showLoading)
        writer.name("fileParam")
        this.fileParamListAdapter.toJson(writer, value.fileParamList)
        writer.name("urlType")
        this.urlTypeAdapter.toJson(writer, value.urlType)
        writer.name("requestId")
        this.stringAdapter.toJson(writer, value.requestId)
        writer.name("name")
        this.stringAdapter.toJson(writer, value.name)
        writer.endObject()
    }
}
