/*
 * Converts SubscriptionProductListModel to and from JSON, passing strings, product lists and the
 * sales plan to adapters taken from the supplied Moshi instance; both lists share one list
 * adapter. fromJson accepts names in any order, skips unknown ones and fails on an explicit JSON
 * null. A bitmask tracks which of the four defaulted properties were present. If all four appear,
 * the constructor is called directly. Otherwise the mask goes to a reflected synthetic
 * constructor, looked up once and cached, which fills in defaults for the missing properties.
 */
package com.linecorp.sodacam.android.purchase.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class SubscriptionProductListModelJsonAdapter(moshi: Moshi) :
        JsonAdapter<SubscriptionProductListModel>() {
    private val options: JsonReader.Options = JsonReader.Options.of("status", "productList",
            "salesPlan", "originalProductList")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
            String::class.java, emptySet(), "status")
    /**
     * Kotlin's List maps to java.util.List on the JVM, so the type is built from MutableList. The
     * same adapter decodes both productList and originalProductList.
     */
    private val listAdapter: JsonAdapter<List<SubscriptionProductModel>> =
            moshi.adapter(Types.newParameterizedType(MutableList::class.java,
            SubscriptionProductModel::class.java), emptySet(), "productList")
    private val salesPlanAdapter: JsonAdapter<SalesPlanModel> = moshi.adapter(
            SalesPlanModel::class.java, emptySet(), "salesPlan")
    @Volatile
    private var constructorRef: Constructor<SubscriptionProductListModel>? = null

    public override fun fromJson(reader: JsonReader): SubscriptionProductListModel {
        var result: SubscriptionProductListModel
        reader.beginObject()
        var status: String? = null
        var productList: List<SubscriptionProductModel>? = null
        var salesPlan: SalesPlanModel? = null
        var originalProductList: List<SubscriptionProductModel>? = null
        // A set bit means the matching constructor parameter keeps its default value
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    status = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("status", "status", reader)
                    // Each property clears its own bit: 0x1 status, 0x2 productList, 0x4
                    // salesPlan, 0x8 originalProductList.
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    productList = listAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("productList", "productList", reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    salesPlan = salesPlanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("salesPlan", "salesPlan", reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    originalProductList = listAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("originalProductList", "originalProductList", reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
            }
        }
        reader.endObject()
        // -16 has its low four bits cleared, which means every property was read and the casts
        // cannot fail. By contrast, JSON with only status leaves -2 and takes the reflective path.
        if (mask0 == -16) {
            result = SubscriptionProductListModel(status as String,
                productList as List<SubscriptionProductModel>,
                    salesPlan as SalesPlanModel,
                    originalProductList as List<SubscriptionProductModel>)
        } else {
            var constructorRef: Constructor<SubscriptionProductListModel>? = this.constructorRef
            if (constructorRef == null) {
                // The order must match the primary constructor's parameters, followed by the mask
                // int and the default-constructor marker.
                val constructorSignature = arrayOf<Class<*>>(String::class.java,
                        MutableList::class.java, SalesPlanModel::class.java,
                        MutableList::class.java, Int::class.javaPrimitiveType!!,
                        Util.DEFAULT_CONSTRUCTOR_MARKER!!)
                constructorRef = SubscriptionProductListModel::class.java.
                        getDeclaredConstructor(*constructorSignature)
                this.constructorRef = constructorRef
            }
            // Absent properties arrive as null, and their set bits in mask0 make the constructor
            // use defaults. Because no property is required, an empty object gives a fully
            // defaulted model.
            result = constructorRef.newInstance(status, productList, salesPlan, originalProductList,
                    mask0, null)
        }
        return result
    }

    /**
     * Always writes all four properties, including ones that still hold their defaults.
     */
    public override fun toJson(writer: JsonWriter, value_: SubscriptionProductListModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        stringAdapter.toJson(writer, value_.status)
        writer.name("productList")
        listAdapter.toJson(writer, value_.productList)
        writer.name("salesPlan")
        salesPlanAdapter.toJson(writer, value_.salesPlan)
        writer.name("originalProductList")
        listAdapter.toJson(writer, value_.originalProductList)
        writer.endObject()
    }

    public override fun toString(): String {
        return StringBuilder(50).append("GeneratedJsonAdapter(").
                append("SubscriptionProductListModel").
                append(')').
                toString()
    }
}
