/*
 * Suspending contract that runs a two-argument block within a TaskScope.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public interface ScopedTaskRunner {

  Object runTask(TaskScope scope, Function2 block, Continuation continuation);
}
