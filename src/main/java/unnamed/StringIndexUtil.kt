package unnamed

/** Reads the packed lookup strings of SourceMapDecoder. */
object StringIndexUtil {

    /** The 14-bit number stored in two 7-bit chars at index and index + 1, high char first. */
    fun readInt(s: String, index: Int): Int {
        return (s[index].code shl 7) + s[index + 1].code
    }
}
