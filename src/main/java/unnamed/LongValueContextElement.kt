/*
 * Base for coroutine elements that install a Long per thread; because they share the companion
 * Key, a context holds at most one.
 */
package unnamed

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.ThreadContextElement

abstract class LongValueContextElement protected constructor() : AbstractCoroutineContextElement(Key), ThreadContextElement<Long> {
    companion object Key : CoroutineContext.Key<LongValueContextElement>

    abstract fun getThreadValue(): Long
}
