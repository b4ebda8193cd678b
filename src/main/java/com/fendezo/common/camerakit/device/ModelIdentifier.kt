/*
 * Tells whether Build.MODEL matches a constant's case-insensitive pattern, caching the result in
 * isMatched on the first match() call. Regex.matches needs the whole model string to match, so
 * patterns ending in .* accept anything after the listed names, while the two ending in $ need an
 * exact name.
 */
package com.fendezo.common.camerakit.device

import android.os.Build

enum class ModelIdentifier(private val pattern: String) {
    XiaomiMiMax("(?i)(Mi Max|Mi Max Prime)$"),
    XiaomiMi5("(?i)(Mi 5|Mi5|Mi 5|Mi5)$"),
    XiaomiMi5sPlus("(?i)(Mi 5s Plus|Mi5s Plus|Mi 5s+|Mi5s+).*"),
    Nova2("(?i)(PIC-AL00).*"),
    Nova2Plus("(?i)(BAC-L03|BAC-L23|BAC-AL00).*"),
    OppoA11X("(?i)(PCHM30).*"),
    Nova8Pro("(?i)(BRQ-AN00).*"),
    GalaxyS4("(?i)(GT-I9500|GT-I9505|SHV-E300|GT-I9506|GT-I9505G|SGH-I337|SGH-M919|SCH-I545|SPH-L720|SCH-R970|GT-I9508|SCH-I959|GT-I9502|SGH-N045|SGH-I337M|SGH-M919V|SCH-R970X|SCH-R970C).*"),
    GalaxyM40("(?i)(SM-M40).*"),
    GalaxyA42("(?i)(SM-A42).*"),
    GalaxyA60("(?i)(SM-A60).*"),
    GalaxyA70("(?i)(SM-A70).*"),
    GalaxyA71("(?i)(SM-A71).*");

    private var isMatched: Boolean? = null

    fun match(): Boolean {
        return isMatched ?: (Regex(pattern).matches(Build.MODEL)).also { isMatched = it }!!
    }
}
