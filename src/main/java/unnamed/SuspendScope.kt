/*
 * Sealed restricted-suspension scope with one suspending T-to-R transform.
 */
package unnamed

import kotlin.coroutines.RestrictsSuspension

@RestrictsSuspension
sealed class SuspendScope<T, R> {
    abstract suspend fun transform(value: T): R
}
