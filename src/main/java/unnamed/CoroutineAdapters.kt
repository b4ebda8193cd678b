package unnamed

import okio.Sink as FlowSource2

internal fun createDefault(): FlowSource2 {
    return NoOpSink()
}

/**
 * Each call builds a new adapter around this source.
 */
fun FlowSource2.toFlowAdapter(): BufferedSink {
    return BufferedSink2(this)
}

fun ChannelSource.toChannelAdapter(): BufferedSource {
    return BufferedSource2(this)
}
