/*
 * Contract for a keyed source that binds a listener, accepts string values and reports activity.
 */
package unnamed

import io.reactivex.Single as SingleStream

interface EventSource {
    fun getKey(): String?

    fun bindListener(listener: DefaultPolicy?)

    fun setValue(value: String)

    fun observeState(): SingleStream<Unit?> = SingleStream.just(Unit)

    fun isActive(): Boolean
}
