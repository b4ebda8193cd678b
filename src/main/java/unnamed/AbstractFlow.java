/*
 * Empty abstract base that makes subclasses kotlinx coroutines Flow implementations.
 */
package unnamed;

import kotlinx.coroutines.flow.Flow;

public abstract class AbstractFlow implements Flow {
}
