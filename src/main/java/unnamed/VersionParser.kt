/*
 * Packs a dotted version into one Int with two decimal digits per segment, so "1.2.3" gives 10203.
 */
package unnamed

import kotlin.math.pow

object VersionParser {
    fun parseVersion(appVersionString: String): Int {
        val segments = appVersionString.split(".").map{it.toInt()}
        return segments.asReversed().reduceIndexed { index, acc, it -> acc + it * 10.0.pow(index * 2).toInt() }
    }
}
