/*
 * Adapts a Kotlin lambda into a lifecycle Observer that passes each changed value to it; two
 * wrappers around the same lambda count as equal and share a hash.
 */
package com.linecorp.sodacam.android.home.ui.end

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver<T>(function: (T) -> Unit): Observer<T>, FunctionAdapter {
    private val functionDelegate = function
    override fun getFunctionDelegate(): Function<*> = functionDelegate
    override fun onChanged(value: T) = functionDelegate.invoke(value)
    /**
     * Any Observer that is also a FunctionAdapter with an equal delegate matches, even if it is
     * not a FunctionObserver.
     */
    override fun equals(other: Any?): Boolean = other is Observer<*> && other is FunctionAdapter && this.functionDelegate == other.functionDelegate
    override fun hashCode() = functionDelegate.hashCode()
}
