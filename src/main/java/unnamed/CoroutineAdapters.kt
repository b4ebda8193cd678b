/*
 * Wraps okio sinks and sources in their buffered forms, and createDefault returns a new NoOpSink
 * typed as FlowSource2.
 */
package unnamed

import okio.BufferedSink
import okio.BufferedSource
import okio.buffer
import okio.Sink as FlowSource2
import okio.Source as ChannelSource

internal fun createDefault(): FlowSource2 {
    return NoOpSink()
}

fun FlowSource2.toFlowAdapter(): BufferedSink {
    return this.buffer()
}

fun ChannelSource.toChannelAdapter(): BufferedSource {
    return this.buffer()
}
