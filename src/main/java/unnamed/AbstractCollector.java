/*
 * Abstract FlowCollector from kotlinx coroutines that adds no members of its own.
 */
package unnamed;

import kotlinx.coroutines.flow.FlowCollector;

public abstract class AbstractCollector implements FlowCollector {

}
