/*
 * Abstract base that implements the coroutines Flow interface without adding members, so each
 * subclass must provide collect.
 */
package unnamed;

import kotlinx.coroutines.flow.Flow;

public abstract class BaseFlow implements Flow {
}
