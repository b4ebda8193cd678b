package unnamed

import java.io.File
import okio.BufferedSink
import okio.Sink
import okio.buffer
import okio.sink

/**
 * Okio's sink helpers in call form: a sink that writes a file, and a buffer over a sink.
 */
object SinkUtils {
    @JvmStatic
    fun sink(file: File): Sink = file.sink()

    @JvmStatic
    fun buffer(sink: Sink): BufferedSink = sink.buffer()
}
