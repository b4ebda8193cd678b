/*
 * Reads and writes StoreItemProperty as JSON through Moshi. It uses a String adapter for both
 * URLs, one primitive boolean adapter for vip, paid and newBadge, a long adapter for useCount and
 * one for ShowVipType. fromJson records in a bit mask which of the seven keys appeared. With all
 * seven present it calls the constructor directly; otherwise it invokes a cached default-argument
 * constructor, so the data class defaults fill the missing fields. Every property is non-nullable,
 * so a present key whose value reads as null fails instead of falling back to its default.
 */
package com.linecorp.sodacam.android.home.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class StoreItemPropertyJsonAdapter(moshi: Moshi) : JsonAdapter<StoreItemProperty>() {
    /**
     * A key's index here is its when case and its mask bit, e.g. "useCount" is 5 and clears bit 5
     * by and-ing with -33.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("actionUrl", "shareUrl", "vip",
        "paid", "newBadge", "useCount", "showVipType")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "actionUrl")

    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "vip")

    private val longAdapter: JsonAdapter<Long> =
            moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "useCount")

    private val showVipTypeAdapter: JsonAdapter<ShowVipType> =
            moshi.adapter(ShowVipType::class.java, emptySet(), "showVipType")

    @Volatile
    private var constructorRef: Constructor<StoreItemProperty>? = null

    override fun fromJson(reader: JsonReader): StoreItemProperty? {
        // When a key is absent, these initial values reach the reflective constructor unchanged;
        // false and 0L fill primitive slots, which cannot take null, and the set mask bit makes
        // the constructor ignore them.
        var actionUrl: String? = null
        var shareUrl: String? = null
        var vip: Boolean? = false
        var paid: Boolean? = false
        var newBadge: Boolean? = false
        var useCount: Long? = 0L
        var showVipType: ShowVipType? = null
        // All bits start set; a bit still set after the loop marks a missing key.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys (-1) are skipped with their values; a repeated key overwrites the
            // earlier value.
            when (reader.selectName(this.options)) {
                 -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                 0 -> {
                    actionUrl = this.stringAdapter.fromJson(reader)
                    // Each of the seven cases throws a JsonDataException on a null result, so an
                    // explicit null never yields the "" default.
                    if (actionUrl == null) {
                         throw Util.unexpectedNull("actionUrl", "actionUrl", reader)                     }
                    mask = (mask and -2)
                }
                 1 -> {
                    shareUrl = this.stringAdapter.fromJson(reader)
                    if (shareUrl == null) {
                         throw Util.unexpectedNull("shareUrl", "shareUrl", reader)                     }
                    mask = (mask and -3)
                }
                 2 -> {
                    vip = this.booleanAdapter.fromJson(reader)
                    if (vip == null) {
                         throw Util.unexpectedNull("vip", "vip", reader)                     }
                    mask = (mask and -5)
                }
                 3 -> {
                    paid = this.booleanAdapter.fromJson(reader)
                    if (paid == null) {
                         throw Util.unexpectedNull("paid", "paid", reader)                     }
                    mask = (mask and -9)
                }
                 4 -> {
                    newBadge = this.booleanAdapter.fromJson(reader)
                    if (newBadge == null) {
                         throw Util.unexpectedNull("newBadge", "newBadge", reader)                     }
                    mask = (mask and -17)
                }
                 5 -> {
                    useCount = this.longAdapter.fromJson(reader)
                    if (useCount == null) {
                         throw Util.unexpectedNull("useCount", "useCount", reader)                     }
                    mask = (mask and -33)
                }
                 6 -> {
                    showVipType = this.showVipTypeAdapter.fromJson(reader)
                    if (showVipType == null) {
                         throw Util.unexpectedNull("showVipType", "showVipType", reader)                     }
                    mask = (mask and -65)
                }
            }
        }
        reader.endObject()
        // 모든 필드가 JSON에 있으면 기본값 없이 생성자를 직접 호출합니다
        if (mask == -128) {
             // The mask test above compares with -128, which is -(1 shl 7): bits 0 to 6 are
             // cleared and all seven keys appeared. Given only actionUrl and vip, bits 1, 3, 4, 5
             // and 6 stay set, so the mask is -128 + 122 = -6. That sends control to the default
             // constructor, where shareUrl becomes "" and showVipType ShowVipType.ALL.
             return StoreItemProperty(actionUrl!!, shareUrl!!, vip!!,
                 paid!!, newBadge!!, useCount!!.toLong(), showVipType!!)
        }
        // 누락된 필드는 기본값 생성자(비트 마스크 + 마커)로 채웁니다
        val localConstructor = this.constructorRef
        val constructor: Constructor<StoreItemProperty>? = if (localConstructor == null) {
            // The seven property types in declaration order, then int for the mask and the marker
            // class, nine in all, matching the nine-slot array built below.
            val propertyClasses: MutableList<Class<*>?> =
                listOf<Class<*>?>(String::class.java, String::class.java,
                Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                ShowVipType::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).toMutableList()
            val localConstructor2 =
                    StoreItemProperty::class.java.getDeclaredConstructor(*(propertyClasses.toTypedArray().toList()).toTypedArray())
            localConstructor2.also { this.constructorRef = it; }
        } else {
            localConstructor        }
        val array = arrayOfNulls<Any>(9)
        val it = 0
        array[it] = actionUrl
        val it2 = 1
        array[it2] = shareUrl
        val it3 = 2
        array[it3] = vip
        val it4 = 3
        array[it4] = paid
        val it5 = 4
        array[it5] = newBadge
        val it6 = 5
        array[it6] = useCount
        val it7 = 6
        array[it7] = showVipType
        val it8 = 7
        // The mask goes in index 7 and a null marker in index 8.
        array[it8] = mask
        val it9 = 8
        array[it9] = null
        val invoke = constructor!!.newInstance(*array)
        return invoke }

    /**
     * Writes all seven keys in options order; a null value is refused, so nullable use needs
     * nullSafe().
     */
    fun writeStoreItemProperty(writer: JsonWriter, value: StoreItemProperty?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("actionUrl")
        this.stringAdapter.toJson(writer, value.actionUrl)
        writer.name("shareUrl")
        this.stringAdapter.toJson(writer, value.shareUrl)
        writer.name("vip")
        this.booleanAdapter.toJson(writer, value.vip)
        writer.name("paid")
        this.booleanAdapter.toJson(writer, value.paid)
        writer.name("newBadge")
        this.booleanAdapter.toJson(writer, value.newBadge)
        writer.name("useCount")
        this.longAdapter.toJson(writer, value.useCount)
        writer.name("showVipType")
        this.showVipTypeAdapter.toJson(writer, value.showVipType)
        writer.endObject()
    }

    override fun toJson(writer: JsonWriter, value: StoreItemProperty?) {
        writeStoreItemProperty(writer, value)
    }

    override fun toString(): String {
        // Capacity 39 is the exact length: 21 for "GeneratedJsonAdapter(", 17 for
        // "StoreItemProperty" and 1 for ')'.
        val it: StringBuilder = StringBuilder(39)
        it.append("GeneratedJsonAdapter(").append("StoreItemProperty").append(')')
        return it.toString()
    }}
