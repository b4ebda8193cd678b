/*
 * Gives each thread its own Random, created on that thread's first get.
 */
package unnamed

import java.util.Random

internal class PerThreadRandom : ThreadLocal<Random>() {
    override fun initialValue(): Random {
        return Random()
    }
}
