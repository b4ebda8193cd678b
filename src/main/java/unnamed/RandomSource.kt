/*
 * Supplies PlatformRandom with the calling thread's Random from a per-thread store.
 */
package unnamed

import java.util.Random

class RandomSource : PlatformRandom() {
    private val randomStore = PerThreadRandom()

    override fun getImpl(): Random {
        val random: Random = randomStore.get()
        return random
    }
}
