/*
 * Holds one effect's render settings (a path, an id, per-key float intensities and extra data) as
 * a mutable value object. clone, equals, hashCode and toString all read the same four fields, so
 * commands with equal fields compare and hash alike.
 */
package com.linecorp.kuru.data

import java.util.HashMap

class EffectRenderCommand {
    var path: String = ""
    var oid: String = ""
    var intensityMap = HashMap<String, Float>()
    var extraData: String = ""

    fun clone(): EffectRenderCommand {
        return EffectRenderCommand().also {
            it.path = path
            it.oid = oid
            // A new HashMap is built so that edits to the clone's intensities leave this command's
            // map untouched, while the strings can be shared because they are immutable.
            it.intensityMap = HashMap(intensityMap)
            it.extraData = extraData
        }
    }

    override fun equals(other: Any?): Boolean {
        val comparator = other as? EffectRenderCommand ?: return false

        return path == comparator.path &&
            oid == comparator.oid &&
            intensityMap == comparator.intensityMap &&
            extraData == comparator.extraData
    }

    override fun hashCode(): Int {
        var result = path.hashCode()
        result = 31 * result + oid.hashCode()
        result = 31 * result + intensityMap.hashCode()
        result = 31 * result + extraData.hashCode()
        return result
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

        // Keys come out in HashMap iteration order, which is neither sorted nor insertion order.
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
