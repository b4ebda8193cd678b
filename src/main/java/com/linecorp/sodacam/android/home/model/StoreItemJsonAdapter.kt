/*
 * Reads and writes StoreItem as JSON through Moshi, using a per-type adapter obtained from the
 * Moshi instance at construction for each field's value. fromJson walks the object's keys once. It
 * stores each recognised value in a local and clears that field's bit in an int mask, so
 * afterwards any bit still set marks a field absent from the JSON. When no field is missing it
 * calls the primary constructor directly. Otherwise it looks up a reflective constructor taking
 * the 18 values plus the mask and a marker, caches it in constructorRef and invokes it, so
 * StoreItem's own defaults fill the gaps. toJson writes all 18 fields in a fixed order.
 */
package com.linecorp.sodacam.android.home.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JSON 데이터를 [StoreItem] 객체로 역직렬화 또는 직렬화하는 어댑터
 */
@Suppress("unused")
class StoreItemJsonAdapter(moshi: Moshi) : JsonAdapter<StoreItem>() {
    /**
     * A key's index in this list is both its case number in fromJson's when and the mask bit it
     * clears, so reordering the names means renumbering both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("cdnPrefix",
        "badgeColor", "id", "itemBridges", "itemEnd", "itemProperty", "purchaseSubType", "series",
        "tag", "beforeThumbnail", "thumbnail", "title", "subTitle", "type", "textColor",
        "backgroundColor", "iconImage", "hasItemEnd")

    /**
     * Shared by the nine String fields other than tag, in both fromJson and writeStoreItem.
     */
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "cdnPrefix")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
            "id")

    /**
     * Built as a parameterised List<StoreItemBridge> type so Moshi adapts each element; the
     * reflective constructor lookup uses the raw List class instead, since generics are erased on
     * the JVM.
     */
    private val itemBridgesAdapter: JsonAdapter<List<StoreItemBridge>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, StoreItemBridge::class.java),
            emptySet(), "itemBridges")

    private val itemEndAdapter: JsonAdapter<StoreItemEnd?> =
            moshi.adapter(StoreItemEnd::class.java, emptySet(), "itemEnd")

    private val itemPropertyAdapter: JsonAdapter<StoreItemProperty> =
            moshi.adapter(StoreItemProperty::class.java, emptySet(), "itemProperty")

    private val purchaseSubTypeAdapter: JsonAdapter<PurchaseItemType> =
            moshi.adapter(PurchaseItemType::class.java, emptySet(), "purchaseSubType")

    /**
     * Uses the primitive boolean class for series, whereas hasItemEndAdapter uses the boxed class
     * to match hasItemEnd's nullable Boolean type.
     */
    private val seriesAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "series")

    private val tagAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "tag")

    private val typeAdapter: JsonAdapter<MainGroupType> =
            moshi.adapter(MainGroupType::class.java, emptySet(), "type")

    private val hasItemEndAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "hasItemEnd")

    @Volatile
    private var constructorRef: Constructor<StoreItem>? = null

    override fun fromJson(reader: JsonReader): StoreItem? {
        var cdnPrefix: String? = null
        var badgeColor: String? = null
        // Starts at 0, not null, because id goes into a primitive int slot of the reflective
        // constructor even when absent; the set mask bit then makes StoreItem ignore it and use
        // its default (series at false works the same way).
        var id: Int? = 0
        var itemBridges: List<StoreItemBridge>? = null
        var itemEnd: StoreItemEnd? = null
        var itemProperty: StoreItemProperty? = null
        var purchaseSubType: PurchaseItemType? = null
        var series: Boolean? = false
        var tag: String? = null
        var beforeThumbnail: String? = null
        var thumbnail: String? = null
        var title: String? = null
        var subTitle: String? = null
        var type: MainGroupType? = null
        var textColor: String? = null
        var backgroundColor: String? = null
        var iconImage: String? = null
        var hasItemEnd: Boolean? = null
        // All bits start set; each field read clears its own bit n by and-ing with -(2^n)-1, e.g.
        // -5 clears bit 2 for id, so after the loop a set bit among the low 18 means that key
        // never appeared.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the key's index in options, or -1 for an unlisted key, whose name
            // and value are then skipped; a repeated key overwrites the earlier value.
            when (reader.selectName(this.options)) {
                 -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                 0 -> {
                    // Whatever the adapter returns, null included, is stored and the bit cleared,
                    // so a present JSON null overrides the property's default instead of falling
                    // back to it.
                    cdnPrefix = this.stringAdapter.fromJson(reader)
                    mask = (mask and -2)
                 }
                 1 -> {
                    badgeColor = this.stringAdapter.fromJson(reader)
                    mask = (mask and -3)
                 }
                 2 -> {
                    id = this.intAdapter.fromJson(reader)
                    // id, series, tag and type are the four fields that fail on a null result,
                    // through Util.unexpectedNull, which builds a JsonDataException naming the
                    // property and the reader's path.
                    if (id == null) {
                         throw Util.unexpectedNull("id", "id", reader)                     }
                    mask = (mask and -5)
                }
                 3 -> {
                    itemBridges = this.itemBridgesAdapter.fromJson(reader)
                    mask = (mask and -9)
                }
                 4 -> {
                    itemEnd = this.itemEndAdapter.fromJson(reader)
                    mask = (mask and -17)
                }
                 5 -> {
                    itemProperty = this.itemPropertyAdapter.fromJson(reader)
                    mask = (mask and -33)
                }
                 6 -> {
                    purchaseSubType = this.purchaseSubTypeAdapter.fromJson(reader)
                    mask = (mask and -65)
                }
                 7 -> {
                    series = this.seriesAdapter.fromJson(reader)
                    if (series == null) {
                         throw Util.unexpectedNull("series", "series", reader)                     }
                    mask = (mask and -129)
                }
                 8 -> {
                    tag = this.tagAdapter.fromJson(reader)
                    if (tag == null) {
                         throw Util.unexpectedNull("tag", "tag", reader)                     }
                    mask = (mask and -257)
                }
                 9 -> {
                    beforeThumbnail = this.stringAdapter.fromJson(reader)
                    mask = (mask and -513)
                }
                 10 -> {
                    thumbnail = this.stringAdapter.fromJson(reader)
                    mask = (mask and -1025)
                }
                 11 -> {
                    title = this.stringAdapter.fromJson(reader)
                    mask = (mask and -2049)
                }
                 12 -> {
                    subTitle = this.stringAdapter.fromJson(reader)
                    mask = (mask and -4097)
                }
                 13 -> {
                    type = this.typeAdapter.fromJson(reader)
                    if (type == null) {
                         throw Util.unexpectedNull("type", "type", reader)                     }
                    mask = (mask and -8193)
                }
                 14 -> {
                    textColor = this.stringAdapter.fromJson(reader)
                    mask = (mask and -16385)
                }
                 15 -> {
                    backgroundColor = this.stringAdapter.fromJson(reader)
                    mask = (mask and -32769)
                }
                 16 -> {
                    iconImage = this.stringAdapter.fromJson(reader)
                    mask = (mask and -65537)
                }
                 17 -> {
                    hasItemEnd = this.hasItemEndAdapter.fromJson(reader)
                    // Last field, bit 17: -131073 is the inverse of 1 shl 17.
                    mask = (mask and -131073)
                }
            }
        }
        reader.endObject()
        // 모든 필드가 JSON에 있으면 기본값 없이 생성자를 직접 호출합니다
        if (mask == -262144) {
             // The mask test above compares with -262144, which is -(1 shl 18), meaning bits 0 to
             // 17 are all cleared and every key appeared; the !! on id, series, tag and type hold
             // because their cases threw on null. If only "tag" were missing, the mask would be
             // -262144 + 256 = -261888, and this path would be skipped.
             return StoreItem(cdnPrefix, badgeColor, id!!.toInt(), itemBridges, itemEnd,
                 itemProperty, purchaseSubType, series!!, tag!!, beforeThumbnail,
                 thumbnail, title, subTitle, type!!, textColor, backgroundColor, iconImage,
                 hasItemEnd)         }
        // 누락된 필드는 기본값 생성자(비트 마스크 + 마커)로 채웁니다
        val localConstructor = this.constructorRef
        val constructor: Constructor<StoreItem>? = if (localConstructor == null) {
            // Must list, in order, the JVM types of the 18 parameters, then int for the mask and
            // the default-constructor marker class; any mismatch makes getDeclaredConstructor
            // throw NoSuchMethodException.
            val propertyClasses: MutableList<Class<*>?> = listOf<Class<*>?>(String::class.java,
            String::class.java, Int::class.javaPrimitiveType, List::class.java,
            StoreItemEnd::class.java, StoreItemProperty::class.java,
            PurchaseItemType::class.java, Boolean::class.javaPrimitiveType, String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            MainGroupType::class.java, String::class.java, String::class.java,
            String::class.java, Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).toMutableList()
            val localConstructor2 = StoreItem::class.java.getDeclaredConstructor(*(propertyClasses.toTypedArray().toList()).toTypedArray())
            localConstructor2.also { this.constructorRef = it; }
        } else {
            localConstructor        }
        // Twenty slots in the same order as propertyClasses: the 18 values, then the mask at index
        // 18 and a null marker at index 19.
        val array = arrayOfNulls<Any>(20)
        val it = 0
        array[it] = cdnPrefix
        val it2 = 1
        array[it2] = badgeColor
        val it3 = 2
        array[it3] = id
        val it4 = 3
        array[it4] = itemBridges
        val it5 = 4
        array[it5] = itemEnd
        val it6 = 5
        array[it6] = itemProperty
        val it7 = 6
        array[it7] = purchaseSubType
        val it8 = 7
        array[it8] = series
        val it9 = 8
        array[it9] = tag
        val it10 = 9
        array[it10] = beforeThumbnail
        val it11 = 10
        array[it11] = thumbnail
        val it12 = 11
        array[it12] = title
        val it13 = 12
        array[it13] = subTitle
        val it14 = 13
        array[it14] = type
        val it15 = 14
        array[it15] = textColor
        val it16 = 15
        array[it16] = backgroundColor
        val it17 = 16
        array[it17] = iconImage
        val it18 = 17
        array[it18] = hasItemEnd
        val it19 = 18
        // The constructor substitutes the default at every position whose bit is set and ignores
        // the placeholder there, e.g. bit 2 set discards the 0 at index 2 for id.
        array[it19] = mask
        val it20 = 19
        array[it20] = null
        // Reflection wraps any exception thrown inside StoreItem's constructor in an
        // InvocationTargetException.
        val invoke = constructor!!.newInstance(*array)
        return invoke }

    /**
     * Emits the keys in the same order as options, each through the adapter that reads it; a null
     * StoreItem is refused, so callers with nullable values must wrap this adapter in nullSafe().
     */
    fun writeStoreItem(writer: JsonWriter, value: StoreItem?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("cdnPrefix")
        this.stringAdapter.toJson(writer, value.cdnPrefix)
        writer.name("badgeColor")
        this.stringAdapter.toJson(writer, value.badgeColor)
        writer.name("id")
        this.intAdapter.toJson(writer, value.id)
        writer.name("itemBridges")
        this.itemBridgesAdapter.toJson(writer, value.itemBridges)
        writer.name("itemEnd")
        this.itemEndAdapter.toJson(writer, value.itemEnd)
        writer.name("itemProperty")
        this.itemPropertyAdapter.toJson(writer, value.itemProperty)
        writer.name("purchaseSubType")
        this.purchaseSubTypeAdapter.toJson(writer, value.purchaseSubType)
        writer.name("series")
        this.seriesAdapter.toJson(writer, value.series)
        writer.name("tag")
        this.tagAdapter.toJson(writer, value.tag)
        writer.name("beforeThumbnail")
        this.stringAdapter.toJson(writer, value.beforeThumbnail)
        writer.name("thumbnail")
        this.stringAdapter.toJson(writer, value.thumbnail)
        writer.name("title")
        this.stringAdapter.toJson(writer, value.title)
        writer.name("subTitle")
        this.stringAdapter.toJson(writer, value.subTitle)
        writer.name("type")
        this.typeAdapter.toJson(writer, value.type)
        writer.name("textColor")
        this.stringAdapter.toJson(writer, value.textColor)
        writer.name("backgroundColor")
        this.stringAdapter.toJson(writer, value.backgroundColor)
        writer.name("iconImage")
        this.stringAdapter.toJson(writer, value.iconImage)
        writer.name("hasItemEnd")
        this.hasItemEndAdapter.toJson(writer, value.hasItemEnd)
        writer.endObject()
    }

    override fun toJson(writer: JsonWriter, value: StoreItem?) {
        writeStoreItem(writer, value)
    }

    override fun toString(): String {
        // Capacity 31 is the exact result length: 21 characters for "GeneratedJsonAdapter(", 9 for
        // "StoreItem" and 1 for ')'.
        val it: StringBuilder = StringBuilder(31)
        it.append("GeneratedJsonAdapter(").append("StoreItem").append(')')
        return it.toString()
    }}
