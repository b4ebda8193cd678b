/*
 * Abstract base that only declares the coroutine Flow interface and adds no members.
 */
package unnamed;

import kotlinx.coroutines.flow.Flow;

public abstract class BaseFlow3 implements Flow {
}
