/*
 * Wraps files, streams and sockets as Sink and Source objects. File sinks and plain streams get a
 * new Timeout, and file sources get Timeout.NONE. Each socket wrapper uses one SocketTimeout both
 * inside the stream wrapper and around the result.
 */
package unnamed

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.Socket
import okio.source
import okio.Timeout
import okio.Sink

fun File.appendingSink(): Sink {
    return FileOutputStream(this, true).outputStreamSink()
}

fun File.fileSink(): Sink {
    return FileOutputStream(this, false).outputStreamSink()
}

/**
 * Same as appendingSink or fileSink, picked by append, and truncates by default.
 */
fun File.fileSinkOpen(append: Boolean = false): Sink = FileOutputStream(this, append).outputStreamSink()

fun OutputStream.outputStreamSink(): Sink = OutputStreamSink(this, Timeout())

fun Socket.socketSink(): Sink {
    val timeout = SocketTimeout(this)
    return timeout.sink(OutputStreamSink(getOutputStream(), timeout))
}

fun File.fileSource(): Source = InputStreamSource(FileInputStream(this), Timeout.NONE)

fun InputStream.inputStreamSource(): Source = InputStreamSource(this, Timeout())

fun Socket.socketSource(): Source {
    val timeout = SocketTimeout(this)
    return timeout.source(InputStreamSource(getInputStream(), timeout))
}
