/*
 * Abstract base for classes that implement the kotlinx coroutines Flow interface, adding no
 * members.
 */
package unnamed;

import kotlinx.coroutines.flow.Flow;

public abstract class AbstractFlow2 implements Flow {}
