/*
 * Callback that takes a BufferedSink and a coroutine Continuation and returns an Object.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public interface SuspendHandler {
    Object handle(BufferedSink bufferedSink, Continuation continuation);
}
