/*
 * Rethrows an AbortFlowException unless its owner is exactly the expected object, compared by
 * reference, so aborts raised by other owners propagate.
 */
package unnamed;

import kotlinx.coroutines.flow.internal.AbortFlowException;

public abstract class FlowUtils {
    public static final void checkOwner(AbortFlowException exception, Object expectedOwner) {
        Object actualOwner = exception.owner;
        if (actualOwner != expectedOwner) {
            throw exception;
        }
    }
}
