/*
 * Adds a Random extension that draws one Long and passes it through kgb.c.
 */
package unnamed

import kotlin.random.Random

fun Random.nextUnsignedLong(): Long {
    return kgb.c(this.nextLong())
}
