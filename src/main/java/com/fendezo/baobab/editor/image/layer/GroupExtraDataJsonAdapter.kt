/*
 * Reads and writes GroupExtraData as a JSON object with five keys: layerType, isVip, groupElement,
 * landingElement and menuFrom. Each key has its own Moshi adapter, obtained once when this adapter
 * is built. fromJson passes only layerType and isVip to a constructor and assigns the other three
 * properties on the built instance afterwards. A bit mask records which constructor values came
 * from the JSON, and a cached reflective constructor lets the class's Kotlin default values fill
 * in the others. toJson writes all five keys back in a fixed order.
 */
package com.fendezo.baobab.editor.image.layer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GroupExtraDataJsonAdapter(moshi: Moshi) : JsonAdapter<GroupExtraData>() {
    /**
     * selectName returns a name's position in this list, so the when branches in fromJson depend
     * on this order. Unknown names give -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("layerType", "isVip", "groupElement",
            "landingElement", "menuFrom")
    private val layerTypeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "layerType")
    private val isVipAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
            "isVip")
    private val groupElementAdapter: JsonAdapter<List<GroupExtraData.Element>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, GroupExtraData.Element::class.java),
                    emptySet(), "groupElement")
    private val landingElementAdapter: JsonAdapter<GroupExtraData.Element> =
            moshi.adapter(GroupExtraData.Element::class.java, emptySet(), "landingElement")
    private val menuFromAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "menuFrom")

    @Volatile
    private var constructorCache: Constructor<GroupExtraData>? = null

    override fun fromJson(reader: JsonReader): GroupExtraData {
        var layerType: String? = null
        // This value is passed to the constructor even when the key is absent. In that case the
        // still-set mask bit makes the defaults constructor ignore it and use the declared
        // default.
        var isVip: Boolean = false
        // Each cleared bit marks a constructor parameter that was read from the JSON
        var mask0 = -1
        var groupElements: List<GroupExtraData.Element>? = null
        var landingElement: GroupExtraData.Element? = null
        var menuFrom: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    layerType = layerTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "layerType", "layerType", reader)
                    // This clears bit 0. For example, -1 and 0xfffffffe gives 0xfffffffe, which
                    // marks only layerType as read.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    isVip = isVipAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isVip",
                            "isVip", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    // groupElement, landingElement and menuFrom leave the mask alone because they
                    // are assigned after construction instead of being passed in. A JSON null for
                    // any of them throws.
                    groupElements = groupElementAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("groupElement", "groupElement", reader)
                }
                3 -> {
                    landingElement = landingElementAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("landingElement", "landingElement", reader)
                }
                4 -> menuFrom = menuFromAdapter.fromJson(reader) ?: throw Util.unexpectedNull("menuFrom",
                        "menuFrom", reader)
            }
        }
        reader.endObject()
        val localConstructor: Constructor<GroupExtraData>? = this.constructorCache
        val result =
                if (mask0 == 0xfffffffc.toInt()) {
                    GroupExtraData(layerType as String,
                            isVip)
                } else {
                    (localConstructor ?: GroupExtraData::class.java.getDeclaredConstructor(String::class.java,
                            Boolean::class.java,
                            Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER)
                            .also { this.constructorCache = it })
                            .newInstance(layerType,
                                    isVip,
                                    mask0,
                                    null)
                }
        // Each value falls back to the current property, so a key missing from the JSON keeps
        // whatever the constructed instance already holds.
        return result.apply {
            this.groupElement = groupElements ?: this.groupElement
            this.landingElement = landingElement ?: this.landingElement
            this.menuFrom = menuFrom ?: this.menuFrom
        }
    }

    override fun toJson(writer: JsonWriter, value_: GroupExtraData?) {
        // A null value is rejected instead of being written as JSON null. Wrapping this adapter
        // with nullSafe() handles nullable values.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is always written, in the same order, whatever the values are.
        writer.beginObject()
        writer.name("layerType")
        layerTypeAdapter.toJson(writer, value_.layerType)
        writer.name("isVip")
        isVipAdapter.toJson(writer, value_.isVip)
        writer.name("groupElement")
        groupElementAdapter.toJson(writer, value_.groupElement)
        writer.name("landingElement")
        landingElementAdapter.toJson(writer, value_.landingElement)
        writer.name("menuFrom")
        menuFromAdapter.toJson(writer, value_.menuFrom)
        writer.endObject()
    }

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(")
        append("GroupExtraData")
        append(')')
    }
}
