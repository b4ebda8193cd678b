/*
 * Searches a range for bytesNum bytes of bytes starting at bytesOffset, and returns the index of
 * the match or -1. When a0.b finds nothing, scanBackward decides whether Z.read should be called
 * for up to 8192 more bytes before searching again, and the next search starts no earlier than the
 * last spot a full match could not yet fit.
 */
package unnamed

import okio.ByteString
import okio.Buffer as hw0

fun dea.indexOf(
  bytes: ByteString,
  bytesOffset: Int = 0,
  bytesNum: Int = bytes.size,
  fromIndex: Long,
  toIndex: Long = Long.MAX_VALUE
): Long {

  bytes.size.toLong().b(bytesOffset.toLong(), bytesNum.toLong())
  check(!b0) { "closed" }

  var fromIndex = fromIndex
  while (true) {
    val result: Long =
      a0.b(bytes, fromIndex, toIndex, bytesOffset, bytesNum)

    if (result != -1L) return result

    // The byte string is absent in the buffer, but maybe it's a cross-segment match.
    val tailLimit = a0.size - bytesNum + 1L
    if (tailLimit >= toIndex) return -1L
    if (a0.scanBackward(bytes, bytesOffset, bytesNum, fromIndex, toIndex)) {
      if (Z.read(a0, 8192L) == -1L) return -1L
      fromIndex = maxOf(fromIndex, tailLimit)
    } else {
      return -1L
    }
  }
}


// Returns true when reading more data could still complete a match, i.e. the
// end of the buffered bytes equals a prefix of the searched range.
private fun hw0.scanBackward(
  string: ByteString,
  bytesOffset: Int,
  bytesNum: Int,
  fromIndex: Long,
  toIndex: Long
): Boolean {
  // When size is at least toIndex, the loop calls q0 at positions size − chunkStart with lengths
  // from lastChunkStart down to firstChunkEnd. For example, size 20, fromIndex 0, toIndex 20 and
  // bytesNum 5 check positions 16 to 19 with lengths 4 to 1.
  if (size < toIndex) return true

  val firstChunkEnd = maxOf(1L, size - toIndex + 1L).toInt()
  val lastChunkStart = minOf(bytesNum.toLong(), size - fromIndex + 1L).toInt() - 1

  for (chunkStart in lastChunkStart downTo firstChunkEnd) {
    val chunkPosition = size - chunkStart
    if (this.q0(chunkPosition, string, bytesOffset, chunkStart)) {
      return true
    }
  }

  return false
}
