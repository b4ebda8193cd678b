/*
 * Yields the wrapped sequence minus its first count elements, skipping them lazily on the first
 * hasNext or next call. take and drop fold into the offset instead of nesting: drop adds n to
 * count, and take becomes a library subsequence of positions count up to count plus n.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.sequences.DropTakeSequence as SliceableSequence

internal class TakeSequence<T>(
    private val sequence: Sequence<T>,
    private val count: Int
) : Sequence<T>, SliceableSequence<T> {
    init {
        require(count >= 0) { "count must be non-negative, but was $count."  }
    }

    override fun take(n: Int): Sequence<T> {
        val newCount = count + n
        // For example, count 3 with take 2 gives positions 3 and 4. If the sum overflows Int, this
        // sequence is wrapped instead.
        return if (newCount < 0) kotlin.sequences.TakeSequence(this, n) else kotlin.sequences.SubSequence(sequence, count, newCount)
    }

    override fun drop(n: Int): Sequence<T> {
        val newCount = count + n
        return if (newCount < 0) TakeSequence(this,n) else TakeSequence(sequence,newCount)
    }

    override fun iterator(): Iterator<T> = object : Iterator<T> {
        private val source = sequence.iterator()
        private var remaining = count

        private fun skip() {
            while (remaining > 0 && source.hasNext()) {
                source.next()
                remaining--
            }
        }

        override fun hasNext(): Boolean {
            skip()
            return source.hasNext()
        }

        override fun next(): T {
            skip()
            return source.next()
        }
    }
}
