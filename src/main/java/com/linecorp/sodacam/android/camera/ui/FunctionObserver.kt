/*
 * Adapts a Kotlin lambda to a LiveData Observer. Equality and the hash code follow the wrapped
 * function, so two wrappers around the same lambda instance compare equal.
 */
package com.linecorp.sodacam.android.camera.ui

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T>,
    FunctionAdapter {
    override fun onChanged(value: T) {
        function(value)
    }

    override fun equals(other: Any?): Boolean {
        return if (other is Observer<*> && other is FunctionAdapter) {
            return functionDelegate == other.functionDelegate
        } else
            false
    }

    override fun getFunctionDelegate(): Function<*>
        = function

    override fun hashCode(): Int = functionDelegate.hashCode()
}
