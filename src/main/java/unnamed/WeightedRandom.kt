package unnamed

import com.linecorp.sodacam.android.utils.WeightedRandomTotalWeight2
import kotlin.random.Random

/**
 * Picks one of its items at random, each with a chance proportional to its weight (the pair's
 * second value).
 */
class WeightedRandom(private val items: List<Pair<Any, Int>>) {

    /** Summed once, on the first pick. */
    val totalWeight: Int by lazy(WeightedRandomTotalWeight2(this))

    fun next(): Any {
        var remaining = Random.nextInt(totalWeight)
        for ((item, weight) in items) {
            if (remaining < weight) {
                return item
            }
            remaining -= weight
        }
        return items.last().first
    }

    companion object {
        @JvmStatic
        fun getItems(owner: WeightedRandom): List<Pair<Any, Int>> = owner.items
    }
}
