package unnamed

import java.io.BufferedReader

/**
 * The lines of [reader], read one at a time as the sequence is iterated; ends at end of input.
 */
internal class LinesSequence(private val reader: BufferedReader) : Sequence<String> {
    override fun iterator(): Iterator<String> = generateSequence { reader.readLine() }.iterator()
}
