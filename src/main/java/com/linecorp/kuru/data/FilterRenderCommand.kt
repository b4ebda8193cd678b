/*
 * Holds one filter's render settings, including a custom-filter flag and optional slider values,
 * as a mutable value object with copy, equality and text forms. clone and equals cover every
 * field, while toString prints only the path, id, extra data and intensities.
 */
package com.linecorp.kuru.data

import java.util.Arrays
import java.util.HashMap

class FilterRenderCommand {
    var path: String = ""
    var oid: String = ""
    var isCustomFilter: Boolean = false
    var intensityMap = HashMap<String, Float>()
    var extraData: String = ""
    var sliderVals: FloatArray? = null

    fun clone(): FilterRenderCommand {
        return FilterRenderCommand().also {
            it.path = path
            it.oid = oid
            it.isCustomFilter = isCustomFilter
            // A fresh map keeps the clone's intensity edits from reaching this command.
            it.intensityMap = HashMap(intensityMap)
            it.extraData = extraData
            // copyOf gives the clone its own array, and a null array stays null.
            it.sliderVals = sliderVals?.copyOf()
        }
    }

    override fun equals(other: Any?): Boolean {
        val comparator = other as? FilterRenderCommand ?: return false
        return path == comparator.path &&
            oid == comparator.oid &&
            isCustomFilter == comparator.isCustomFilter &&
            intensityMap == comparator.intensityMap &&
            extraData == comparator.extraData &&
            Arrays.equals(sliderVals, comparator.sliderVals)
    }

    override fun toString(): String {
        val stringBuilder = StringBuilder()
        stringBuilder.append("path(")
            .append(path)
            .append(") oid(")
            .append(oid)
            .append(") extraData(")
            .append(extraData)
            .append(")")

        for (key in intensityMap.keys) {
            intensityMap[key]?.let { value ->
                stringBuilder.append(" (")
                    .append(key)
                    .append(":")
                    .append(value)
                    .append(")")
            }
        }

        return stringBuilder.toString()
    }
}
