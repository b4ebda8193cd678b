/*
 * Abstract base implementing the kotlinx coroutines Flow interface, adding no members of its own.
 */
package unnamed;

import kotlinx.coroutines.flow.Flow;

public abstract class BaseFlow4 implements Flow {
}
