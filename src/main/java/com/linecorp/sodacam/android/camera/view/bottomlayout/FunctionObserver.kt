/*
 * Adapts a Kotlin function to the lifecycle Observer interface by calling it for each changed
 * value.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * Observer interface implementation with a function invocation
 */
internal class FunctionObserver<T>(private val function: (T) -> Unit)
    : Observer<T>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    /**
     * Two wrappers are equal when they hold the same function, so an observer rebuilt from the
     * same lambda matches the registered one, for example when removing it; hashCode follows the
     * function to stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        if (other is Observer<*> && other is FunctionAdapter) {
            return getFunctionDelegate() == other.getFunctionDelegate()
        }
        return false
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }

    override fun onChanged(value: T) {
        function.invoke(value)
    }
}
