/*
 * Converts StoreGroup to and from JSON objects with twelve known keys using Moshi. The adapter for
 * each field type is looked up once in init and shared by every field of that type. While reading,
 * fromJson keeps a bitmask of which keys appeared. It then calls the primary constructor when all
 * twelve were present, or otherwise a reflective defaults constructor that fills in the declared
 * default for each missing key. toJson always writes all twelve keys in a fixed order.
 */
package com.linecorp.sodacam.android.home.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StoreGroupJsonAdapter(moshi: Moshi) : JsonAdapter<StoreGroup>() {
    private val options: JsonReader.Options
    private val intAdapter: JsonAdapter<Int>
    private val itemsAdapter: JsonAdapter<List<StoreItem>>
    private val stringAdapter: JsonAdapter<String>
    private val typeAdapter: JsonAdapter<MainGroupType>
    private val purchaseSubTypeAdapter: JsonAdapter<PurchaseItemType>
    private val booleanAdapter: JsonAdapter<Boolean>
    private val showVipTypeAdapter: JsonAdapter<ShowVipType>

    @Volatile
    private var constructorRef: Constructor<StoreGroup>? = null

    init {
        // The position of each name here is the index selectName returns, so it must match the
        // branch numbers 0 to 11 in fromJson; reordering one list without the other sends values
        // to the wrong fields.
        options = JsonReader.Options.of(
            "id", "items", "title", "subTitle", "subImage", "type", "purchaseSubType",
            "row", "scroll", "chartSize", "rank", "showVipType"
        )
        // intAdapter serves id, row and chartSize, stringAdapter serves title, subTitle and
        // subImage, and booleanAdapter serves scroll and rank; the last argument is the property
        // name Moshi reports in errors.
        intAdapter = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "id")
        val itemsType = Types.newParameterizedType(List::class.java, StoreItem::class.java)
        itemsAdapter = moshi.adapter(itemsType, emptySet(), "items")
        stringAdapter = moshi.adapter(String::class.java, emptySet(), "title")
        typeAdapter = moshi.adapter(MainGroupType::class.java, emptySet(), "type")
        purchaseSubTypeAdapter = moshi.adapter(PurchaseItemType::class.java, emptySet(), "purchaseSubType")
        booleanAdapter = moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "scroll")
        showVipTypeAdapter = moshi.adapter(ShowVipType::class.java, emptySet(), "showVipType")
    }

    override fun fromJson(reader: JsonReader): StoreGroup {
        // The starting values give the primitive constructor slots a value when the key is absent;
        // the defaults constructor uses the declared default instead for any parameter whose mask
        // bit is still set.
        var id: Int? = 0
        var scroll: Boolean? = false
        reader.beginObject()
        var showVipType: ShowVipType? = null
        // Each property read clears its bit; with all twelve read the primary constructor is used.
        var mask = -1
        var row: Int? = 0
        var chartSize: Int? = 0
        var rank: Boolean? = false
        var items: List<StoreItem>? = null
        var type: MainGroupType? = null
        var purchaseSubType: PurchaseItemType? = null
        var title: String? = null
        var subTitle: String? = null
        var subImage: String? = null
        // A repeated key is read again and its later value overwrites the earlier one; its bit is
        // simply cleared a second time.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName does not consume an unmatched name, so both the name and its
                    // value are skipped to move past an unknown key.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A JSON null for a non-nullable field fails here with the field name in the
                    // message rather than surfacing later as a cast error.
                    id = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "id", reader)
                    mask = mask and 1.inv()
                }

                1 -> {
                    items = itemsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("items", "items", reader)
                    mask = mask and 2.inv()
                }

                2 -> {
                    // The three string fields accept JSON null without throwing, and reading null
                    // still clears their bit, so null replaces the declared default.
                    title = stringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }

                3 -> {
                    subTitle = stringAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }

                4 -> {
                    subImage = stringAdapter.fromJson(reader)
                    mask = mask and 16.inv()
                }

                5 -> {
                    type = typeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("type", "type", reader)
                    mask = mask and 32.inv()
                }

                6 -> {
                    purchaseSubType = purchaseSubTypeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "purchaseSubType",
                            "purchaseSubType",
                            reader
                        )
                    mask = mask and 64.inv()
                }

                7 -> {
                    row = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("row", "row", reader)
                    mask = mask and 128.inv()
                }

                8 -> {
                    scroll = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("scroll", "scroll", reader)
                    mask = mask and 256.inv()
                }

                9 -> {
                    chartSize = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("chartSize", "chartSize", reader)
                    mask = mask and 512.inv()
                }

                10 -> {
                    rank = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("rank", "rank", reader)
                    mask = mask and 1024.inv()
                }

                11 -> {
                    showVipType = showVipTypeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("showVipType", "showVipType", reader)
                    mask = mask and 2048.inv()
                }
            }
        }
        reader.endObject()
        // -4096 means exactly the low twelve bits are cleared, that is, every key was present; the
        // bits above twelve are never touched and stay set.
        return if (mask == -4096) {
            StoreGroup(
                id as Int,
                items as List<StoreItem>,
                title,
                subTitle,
                subImage,
                type as MainGroupType,
                purchaseSubType as PurchaseItemType,
                row as Int,
                scroll as Boolean,
                chartSize as Int,
                rank as Boolean,
                showVipType as ShowVipType
            )
        } else {
            // The signature is the twelve property types followed by an Int bitmask and Moshi's
            // default-constructor marker type.
            val localConstructor = constructorRef
                ?: StoreGroup::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    List::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    MainGroupType::class.java,
                    PurchaseItemType::class.java,
                    Int::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    ShowVipType::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).apply {
                    constructorRef = this
                }
            // For example, JSON with only id, items and type gives mask = -1 & ~1 & ~2 & ~32 =
            // -36, so every other parameter gets its declared default; the trailing null fills the
            // marker slot.
            val instance = localConstructor.newInstance(
                id, items, title, subTitle, subImage,
                type, purchaseSubType, row, scroll, chartSize,
                rank, showVipType, mask, null
            )
            instance
        }
    }

    override fun toJson(writer: JsonWriter, value_: StoreGroup?) {
        // Null is rejected here instead of being written as JSON null; callers that need null must
        // wrap the adapter with nullSafe().
        if (value_ == null) throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        )
        // Every key is written, including the nullable strings, so the output can be read back
        // through the primary-constructor path of fromJson.
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("items")
        itemsAdapter.toJson(writer, value_.items as List<StoreItem>)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("subTitle")
        stringAdapter.toJson(writer, value_.subTitle)
        writer.name("subImage")
        stringAdapter.toJson(writer, value_.subImage)
        writer.name("type")
        typeAdapter.toJson(writer, value_.type)
        writer.name("purchaseSubType")
        purchaseSubTypeAdapter.toJson(writer, value_.purchaseSubType)
        writer.name("row")
        intAdapter.toJson(writer, value_.row)
        writer.name("scroll")
        booleanAdapter.toJson(writer, value_.scroll)
        writer.name("chartSize")
        intAdapter.toJson(writer, value_.chartSize)
        writer.name("rank")
        booleanAdapter.toJson(writer, value_.rank)
        writer.name("showVipType")
        showVipTypeAdapter.toJson(writer, value_.getShowVipType())
        writer.endObject()
    }

    /**
     * Gives the adapter a readable name when Moshi prints it in messages.
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(")
        append("StoreGroup")
        append(')')
    }
}
