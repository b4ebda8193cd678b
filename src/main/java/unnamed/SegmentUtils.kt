/*
 * Tells the closed marker apart from a real Segment2 by identity; asSegment throws on the marker
 * and casts anything else.
 */
package unnamed

object SegmentUtils {

    fun identity(seg: Any?): Any? {
        return seg
    }

    // Unwraps the segment; the closed marker carries none.
    fun asSegment(value: Any?): Segment2 {
        return if (value === ClosedMarker.closedSymbol()) {
            throw IllegalStateException("Does not contain segment")
        } else {
            value as Segment2
        }
    }

    fun isClosed(seg: Any?): Boolean {
        return seg === ClosedMarker.closedSymbol()
    }

}
