/*
 * Empty abstract base for kotlinx coroutines FlowCollector implementations that adds no behavior.
 */
package unnamed;

import kotlinx.coroutines.flow.FlowCollector;

public abstract class AbstractFlowCollector implements FlowCollector {
    public AbstractFlowCollector() {
    }
}
