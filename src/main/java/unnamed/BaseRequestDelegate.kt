/*
 * Exposes a coroutine Job as a RequestLifecycle through an inline value class.
 */
package unnamed

import kotlinx.coroutines.Job

@JvmInline
internal value class BaseRequestDelegate(private val job: Job) : RequestLifecycle
