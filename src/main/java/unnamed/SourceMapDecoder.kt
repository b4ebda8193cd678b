/*
 * Decodes a code point through two packed lookup strings and writes the result to a ByteSink.
 * findSectionIndex picks a 4-char entry of sections by bits 7 to 20 of the input. That entry's
 * stored start, and the next entry's start, bound a slice of 4-char entries in ranges, which
 * binarySearchRanges searches by the low 7 bits. The second char of the chosen range entry decides
 * the output: a span of mappings, the input shifted by a stored delta, the input itself, or one or
 * two literal bytes.
 */
package unnamed

import okio.BufferedSink as ByteSink

class SourceMapDecoder(
    private val sections: String,
    private val ranges: String,
    private val mappings: String
) {
    /**
     * Searches entry indices left to right-1 the same way as findSectionIndex, keyed by each
     * entry's first char. For example, first chars 0, 5, 9 with target 7 end with l = 2, so offset
     * 4 (entry 1) is returned.
     */
    private fun binarySearchRanges(targetInt: Int, left: Int, right: Int): Int {
        val target = targetInt and 127
        var l = left
        var h = right - 1
        var m: Int
        while (true) {
            if (l > h) {
                m = l.inv()
                break
            }
            m = (l + h) / 2
            val cmp = target.compareTo(ranges[4 * m].code)
            if (cmp < 0) {
                h = m - 1
            } else {
                if (cmp <= 0) {
                    break
                }
                l = m + 1
            }
        }
        return if (m >= 0) {
            4 * m
        } else {
            4 * (m.inv() - 1)
        }
    }

    private fun findSectionIndex(targetInt: Int): Int {
        // 2097024 masks bits 7 through 20, so the shifted key has 14 bits. The search returns the
        // char offset of the last section whose key is at most this key.
        val targetMappingOffset = (targetInt and 2097024) shr 7
        var l = 0
        var h = sections.length / 4 - 1
        var m: Int
        while (true) {
            if (l > h) {
                m = l.inv()
                break
            }
            m = (l + h) / 2
            val cmp = targetMappingOffset.compareTo(StringIndexUtil.readInt(sections, 4 * m))
            if (cmp < 0) {
                h = m - 1
            } else {
                if (cmp <= 0) {
                    break
                }
                l = m + 1
            }
        }
        return if (m >= 0) {
            4 * m
        } else {
            4 * (m.inv() - 1)
        }
    }

    fun decodeInto(targetInt: Int, sink: ByteSink): Boolean {
        val sectionIndex = findSectionIndex(targetInt)
        val start = StringIndexUtil.readInt(sections, sectionIndex + 2)
        // The last section's slice runs to the end of ranges, counted in 4-char entries.
        val end = if (sectionIndex + 4 < sections.length)
            StringIndexUtil.readInt(sections, sectionIndex + 6)
        else
            ranges.length / 4

        val rangesIndex = binarySearchRanges(targetInt, start, end)
        val r1 = ranges[rangesIndex + 1]
        if (r1 in '\u0000'..'?') {
            // Chars 0 to 63 give a span length: the mappings offset read at +2 and that offset
            // plus the length go to writeString.
            val targetMappingOffset = StringIndexUtil.readInt(ranges, rangesIndex + 2)
            sink.writeUtf8(mappings, targetMappingOffset, r1.code + targetMappingOffset)
        } else if (r1 in '@'..'O') {
            // The low 4 bits of r1 and the next two chars give a delta of up to 18 bits. r1 'A'
            // with chars 0 and 5 gives 16384 + 5 = 16389, which is subtracted here and added in
            // the next case.
            val targetSourceIndex =
                (((r1.code and 15) shl 14) or (ranges[rangesIndex + 2].code shl 7)
                        or ranges[rangesIndex + 3].code)
            sink.writeUtf8CodePoint(targetInt - targetSourceIndex)
        } else if (r1 in 'P'..'_') {
            val targetSourceIndex =
                (((r1.code and 15) shl 14) or (ranges[rangesIndex + 2].code shl 7)
                        or ranges[rangesIndex + 3].code)
            sink.writeUtf8CodePoint(targetInt + targetSourceIndex)
        } else if (r1 == 'w') {
            // nothing is written for this range
        } else if (r1 == 'x') {
            sink.writeUtf8CodePoint(targetInt)
        } else if (r1 == 'y') {
            sink.writeUtf8CodePoint(targetInt)
            // Writes the input as 'x' does but reports false to the caller.
            return false
        } else if (r1 == 'z') {
            sink.writeByte(ranges[rangesIndex + 2].code)
        } else if (r1 == '{') {
            // Bytes stored without bit 7 get 128 ORed in where the marker calls for it: the first
            // byte here, and one or both bytes for '}', '~' and DEL.
            sink.writeByte(ranges[rangesIndex + 2].code or 128)
        } else if (r1 == '|') {
            sink.writeByte(ranges[rangesIndex + 2].code)
            sink.writeByte(ranges[rangesIndex + 3].code)
        } else if (r1 == '}') {
            sink.writeByte(ranges[rangesIndex + 2].code or 128)
            sink.writeByte(ranges[rangesIndex + 3].code)
        } else if (r1 == '~') {
            sink.writeByte(ranges[rangesIndex + 2].code)
            sink.writeByte(ranges[rangesIndex + 3].code or 128)
        } else {
            if (r1 != '\u007f') {
                throw IllegalStateException("unexpected rangesIndex for $targetInt")
            }
            sink.writeByte(ranges[rangesIndex + 2].code or 128)
            sink.writeByte(ranges[rangesIndex + 3].code or 128)
        }
        return true
    }
}
