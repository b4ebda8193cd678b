/*
 * Reads tokens from a fixed string by moving the inherited position cursor, where -1 means the
 * input is finished. Whitespace is only space, newline, carriage return and tab. Skipping, comma
 * consumption, classification through b0.a, quoted-string reading and key lookahead all advance or
 * restore that one cursor, so each call starts where the previous one stopped.
 */
package unnamed

internal class HeaderValueParser(
    private val source: String,
) : a0() {

    override fun C(): String = source

    /**
     * Returns the first non-whitespace index and stores it; this equals the length when only
     * whitespace remains, and -1 stays -1.
     */
    override fun J(): Int {
        var index = position
        if (index == -1) return index

        while (index < C().length) {
            val c = C()[index]
            if (c != ' ' && c != '\n' && c != '\r' && c != '\t') break
            index++
        }

        position = index
        return index
    }

    /**
     * Stores the position of the first non-whitespace character and returns D of it; reaching the
     * end gives false.
     */
    override fun e(): Boolean {
        var index = position
        if (index == -1) return false

        while (index < C().length) {
            val c = C()[index]
            when (c) {
                ' ',
                '\n',
                '\r',
                '\t' -> index++

                else -> {
                    position = index
                    return D(c)
                }
            }
        }

        position = index
        return false
    }

    /**
     * Consumes one comma after whitespace; if there is no comma, the cursor still ends past the
     * skipped whitespace.
     */
    override fun M(): Boolean {
        val index = J()
        if (index == C().length || index == -1 || C()[index] != ',') {
            return false
        }

        position++
        return true
    }

    override fun j(): Byte {
        while (true) {
            // The end of input or a -1 cursor returns 10 without advancing.
            if (position == -1 || position >= C().length) return 10
            val next = b0.a(C()[position++])

            // token class 3 is skipped
            if (next != 3.toByte()) return next
        }
    }

    /**
     * Expects an opening quote via l and returns the text up to the next quote; for "ab" it
     * returns ab and leaves the cursor just past the closing quote. A backslash hands the work to
     * p, and a missing closing quote calls q and y.
     */
    override fun i(): String {
        // Quoted
        l('"')

        val start = position
        val index = C().indexOf('"', startIndex = start)
        if (index == -1) {
            q()
            y(1.toByte(), false)
        }

        for (i in start until index) {
            if (C()[i] != '\\') continue

            // contains escape character. Let p figure it out
            return p(C(), position, i)
        }

        // quoted token without escape characters
        position = index + 1
        return C().substring(start, index)
    }

    /**
     * Keeps an index only while it lies inside the string; otherwise returns -1.
     */
    override fun H(i: Int): Int {
        if (i < C().length) return i
        return -1
    }

    /**
     * Skips whitespace looking for c; any other character calls P(c), and running out of input
     * sets the cursor to -1 before P(c).
     */
    override fun l(c: Char) {
        if (position == -1) P(c)
        while (position < C().length) {
            val next = C()[position++]
            if (next == ' ' || next == '\n' || next == '\r' || next == '\t') continue
            if (next == c) return

            P(c)
        }

        position = -1
        P(c)
    }

    /**
     * 첫 번째 키가 [keyToMatch] 와 같으면 그 값을 미리 읽어 반환하고, 읽기 위치는 되돌립니다.
     *
     * @param keyToMatch 일치시킬 키 이름.
     * @return 일치하는 값 또는 없을 경우 null입니다.
     */
    override fun E(keyToMatch: String, skipCommas: Boolean): String? {
        // Checks for class 6 with the matching key, then class 5, then reads the value; finally
        // restores the cursor and runs t again, so the lookahead never consumes input.
        val initialPosition = position
        try {
            if (j() != 6.toByte() || G(skipCommas) != keyToMatch) return null
            t()
            if (j() != 5.toByte()) return null
            return G(skipCommas)
        } finally {
            position = initialPosition
            t()
        }
    }
}
