/*
 * Closes the watched socket once its deadline passes and logs, rather than raises, the close
 * failures it recognizes. It turns the deadline into a SocketTimeoutException that keeps any
 * underlying IOException as its cause.
 */
package unnamed

import java.io.IOException
import java.net.Socket
import java.net.SocketTimeoutException
import java.util.logging.Level

/**
 * Attempts to clean up a socket when a deadline is reached.
 */
internal class SocketTimeout(private val socket: Socket) : TimeoutNode() {

    override fun timedOut() {
        try {
            socket.close()
        } catch (e: Exception) {
            Platform.logger().log(Level.WARNING, "Failed to close timed out socket $socket", e)
        } catch (e: AssertionError) {
            // Only assertion errors that isSocketAssertionError accepts are logged; any other
            // AssertionError is rethrown to the caller.
            if (!isSocketAssertionError(e)) {
                throw e
            }
            Platform.logger().log(Level.WARNING, "Failed to close timed out socket $socket", e)
        }
    }

    override fun newTimeoutException(e: IOException?): IOException = SocketTimeoutException("timeout").apply {
        if (e != null) {
            initCause(e)
        }
    }
}
