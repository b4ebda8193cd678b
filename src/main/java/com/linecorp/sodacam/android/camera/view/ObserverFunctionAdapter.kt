/*
 * Wraps a one-argument function as a LiveData Observer whose identity follows the wrapped
 * function.
 */
package com.linecorp.sodacam.android.camera.view

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class ObserverFunctionAdapter<T>(private val function: Function1<T, Unit>) : Observer<T>, FunctionAdapter {

    override fun getFunctionDelegate() = function
    override fun onChanged(t: T) {
        function.invoke(t)
    }

    /**
     * Any Observer that is also a FunctionAdapter is equal when its delegate equals ours, whatever
     * its concrete class, and hashCode matches this.
     */
    override fun equals(other: Any?): Boolean = if (other is Observer<*> && other is FunctionAdapter) {
        functionDelegate == other.functionDelegate
    } else {
        false
    }

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }
}
