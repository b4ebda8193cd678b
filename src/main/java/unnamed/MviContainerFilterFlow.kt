package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * An MVI container's state flow passed through a condition: collecting it collects the upstream and
 * lets through only the states the predicate accepts (runOn waits on it).
 */
class MviContainerFilterFlow(
    private val upstream: Flow<Any?>,
    private val predicate: suspend (Any?) -> Boolean
) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        upstream.collect(MviContainerFilterCollector(collector, predicate))
    }
}
