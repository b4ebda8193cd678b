package unnamed

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector behind MviContainerFilterFlow: hands a state on downstream only when the predicate
 * accepts it.
 */
class MviContainerFilterCollector(
    private val downstream: FlowCollector<Any?>,
    private val predicate: suspend (Any?) -> Boolean
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (predicate(value)) {
            downstream.emit(value)
        }
    }
}
