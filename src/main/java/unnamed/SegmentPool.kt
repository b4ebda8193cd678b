/*
 * Pools reusable byte segments in per-thread stripes, each an atomic singly linked stack. A thread
 * claims a stripe by swapping its head for the EMPTY sentinel and puts a real head back when done,
 * so take and recycle never block: a thread that finds the sentinel allocates a new segment or
 * drops the returned one instead. The head's limit field stores the stack's running byte total,
 * which recycle checks against MAX_POOL_SIZE. Shared segments are never pooled.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReference

object SegmentPool {

    private const val MAX_POOL_SIZE = 64 * 1024  // 64 KiB.

    /**
     * Number of stripes: the processor count rounded up to a power of two.
     */
    private val STRIPE_COUNT: Int

    /**
     * One stack of pooled segments per stripe.
     */
    private val stripes: Array<AtomicReference<Segment?>>

    /**
     * A sentinel segment to indicate that the stripe is currently being adjusted.
     */
    private val EMPTY: Segment

    init {
        EMPTY = Segment(ByteArray(0), pos = 0, limit = 0, shared = false, owner = false)
        // Doubling and subtracting one before highestOneBit rounds up to a power of two: 6
        // processors give 11 → 8, and 8 give 15 → 8. currentStripe's mask needs a power of two.
        STRIPE_COUNT = Integer.highestOneBit(Runtime.getRuntime().availableProcessors() * 2 - 1)

        stripes = Array(size = STRIPE_COUNT) { AtomicReference<Segment?>() }
    }

    /**
     * Returns a reference to the current thread stripe.
     */
    private fun currentStripe(): AtomicReference<Segment?> {
        val threadId = Thread.currentThread().id
        val mask = (STRIPE_COUNT - 1).toLong()
        // Masking keeps the index in [0, STRIPE_COUNT); for example, thread id 13 with 8 stripes
        // gives 13 and 7 = 5.
        val stripIndex = (threadId and mask).toInt()

        return stripes[stripIndex]
    }

    /**
     * Removes a free segment from the pool and returns it. If the pool is empty, a fresh empty
     * segment is created.
     */
    @JvmStatic
    fun take(): Segment {
        val stripe = currentStripe()
        // Swapping in EMPTY claims the stripe; every branch below except the sentinel branch must
        // store a real head again, or the stripe stays claimed.
        val first = stripe.getAndSet(EMPTY)

        if (first === EMPTY) {
            // An adjustment is in progress; allocate a dedicated segment.
            return Segment()
        }
        if (first == null) {
            // The pool is empty.
            stripe.set(null)
            return Segment()
        }

        // Pop the first segment.
        stripe.set(first.next)
        first.next = null
        // The head's limit held the stripe's byte total, so it is cleared to hand back an empty
        // segment.
        first.limit = 0

        return first
    }

    /**
     * Returns a segment to the pool. Each stripe keeps at most [MAX_POOL_SIZE] bytes.
     */
    @JvmStatic
    fun recycle(segment: Segment) {
        // Only an unlinked segment may be pooled, because its next field is overwritten to push
        // it.
        require(segment.next == null && segment.prev == null) { "Failed requirement." }

        if (segment.shared) {
            return // This segment cannot be recycled.
        }

        val stripe = currentStripe()
        val first = stripe.getAndSet(EMPTY)

        if (first === EMPTY) {
            return // A take() is in progress; just drop the segment.
        }

        val firstLimit = first?.limit ?: 0
        if (firstLimit >= MAX_POOL_SIZE) {
            stripe.set(first) // Restore the previous head.
            return // Pool is full.
        }

        segment.next = first
        segment.pos = 0
        // The new head records the previous total plus 8192: one segment gives 8192 and eight give
        // 65536. At that point the check above rejects a ninth segment.
        segment.limit = firstLimit + 8192

        stripe.set(segment) // Insert the formatted node.
    }
}
