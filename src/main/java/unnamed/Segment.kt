package unnamed

/**
 * A pooled run of bytes: data[pos until limit] holds the readable bytes. A new segment owns an
 * empty array of 8192 bytes; next and prev link it into a stack or a buffer.
 */
class Segment(
    @JvmField val data: ByteArray,
    @JvmField var pos: Int,
    @JvmField var limit: Int,
    @JvmField var shared: Boolean,
    @JvmField var owner: Boolean
) {
    @JvmField var next: Segment? = null

    @JvmField var prev: Segment? = null

    constructor() : this(ByteArray(8192), pos = 0, limit = 0, shared = false, owner = true)
}
