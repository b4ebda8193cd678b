/*
 * Coroutine context key whose equality follows the wrapped ThreadLocal instance.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

internal data class ThreadLocalKey(private val threadLocal: ThreadLocal<*>) : CoroutineContext.Key<CoroutineContext.Element>
