/*
 * Contract for a resettable action run as a Kotlin suspend call through a Continuation.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public interface SuspendAction {

    void reset();

    Object runSuspending(Continuation continuation);
}
