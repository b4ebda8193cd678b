/*
 * Wraps a one-argument function as a LiveData Observer that passes each changed value to it.
 */
package com.linecorp.sodacam.android.camera.view

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

private class FunctionDelegateObserver<T>(
    private val function: Function1<T, Unit>
) : Observer<T>, FunctionAdapter {
    override fun onChanged(t: T) {
        function.invoke(t)
    }

    override fun getFunctionDelegate(): Function<*>
        = function

    /**
     * Two adapters around the same function compare equal, so a new wrapper matches an earlier one
     * in lookups.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> &&
                other is FunctionAdapter &&
                functionDelegate == other.functionDelegate
    }

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }
}
