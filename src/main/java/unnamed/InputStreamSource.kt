/*
 * Adapts a blocking InputStream to an okio Source, filling at most part of the sink's tail from
 * one stream read per call.
 */
package unnamed

import okio.Source as ChannelSource
import java.io.IOException
import java.io.InputStream
import okio.Buffer as Buffer2

internal open class InputStreamSource(
  private val input: InputStream,
  private val timeout: obb
) : ChannelSource {

  override fun read(sink: Buffer2, byteCount: Long): Long {
    // Zero returns before the negative check, so only negative counts throw
    // IllegalArgumentException.
    if (byteCount == 0L) return 0L
    require(byteCount >= 0L) { "byteCount < 0: $byteCount" }
    try {
      timeout.f()
      val tail = sink.z0(1)
      // The copy is bounded by byteCount and by 8192 minus tail.c. For example, byteCount 10000
      // with tail.c at 8000 reads at most 192 bytes.
      val maxToCopy = minOf(byteCount, (8192 - tail.c).toLong()).toInt()
      val bytesRead = input.read(tail.a, tail.c, maxToCopy)
      if (bytesRead == -1) {
        if (tail.b == tail.c) {
          sink.head = tail.b()
          er9.b(tail)
        }
        return -1L
      }
      tail.c += bytesRead
      sink.w0(sink.size + bytesRead)
      return bytesRead.toLong()
    } catch (e: AssertionError) {
      // Only an AssertionError accepted by o48.e becomes an IOException. Any other one is rethrown
      // unchanged.
      if (o48.e(e)) throw IOException(e)
      throw e
    }
  }

  override fun timeout(): obb {
    return timeout
  }

  override fun close() {
    input.close()
  }

  override fun toString() = "source($input)"
}
