/*
 * Wraps a ThreadLocal and a value as a coroutine context element. While a coroutine with this
 * element runs on a thread, the ThreadLocal holds the value; the previous value is restored when
 * the coroutine leaves that thread. Note that the constructor takes the value first and the
 * ThreadLocal second.
 */
package unnamed;

import kotlinx.coroutines.ThreadContextElement;
import kotlinx.coroutines.internal.ThreadLocalElement;

public abstract class ThreadLocalContextElements {
    public static final ThreadContextElement asContextElement(ThreadLocal tlObj, Object obj) {
        return new ThreadLocalElement(obj, tlObj);
    }
}
