package unnamed

import kotlinx.coroutines.flow.FlowCollector

/**
 * An event flow that its owner can also emit into.
 */
interface MutableEventFlow<T> : EventFlow<T>, FlowCollector<T>
