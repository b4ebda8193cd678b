package unnamed

import java.util.concurrent.ThreadLocalRandom
import kotlin.random.Random

/**
 * A kotlin Random that draws every value from a java.util.Random. By default that is the
 * calling thread's ThreadLocalRandom; RandomSource keeps its own Random per thread instead.
 */
open class PlatformRandom : Random() {
    open fun getImpl(): java.util.Random = ThreadLocalRandom.current()

    // The upper bitCount bits of one nextInt; zero bits give 0.
    override fun nextBits(bitCount: Int): Int =
        getImpl().nextInt().ushr(32 - bitCount) and (-bitCount).shr(31)

    override fun nextInt(): Int = getImpl().nextInt()

    override fun nextInt(until: Int): Int = getImpl().nextInt(until)

    override fun nextLong(): Long = getImpl().nextLong()

    override fun nextBoolean(): Boolean = getImpl().nextBoolean()

    override fun nextDouble(): Double = getImpl().nextDouble()

    override fun nextFloat(): Float = getImpl().nextFloat()

    override fun nextBytes(array: ByteArray): ByteArray = array.also { getImpl().nextBytes(it) }
}
