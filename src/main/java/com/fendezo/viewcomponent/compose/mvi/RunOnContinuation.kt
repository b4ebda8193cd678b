/*
 * invokeSuspend records its argument in result, sets the top bit of label (0 becomes
 * Integer.MIN_VALUE), then always throws NullPointerException.
 */
package com.fendezo.viewcomponent.compose.mvi

import unnamed.MviContainer

class RunOnContinuation<T>(container: MviContainer<*, *>?) {
    var saved: Any? = null
    var label = 0
    var result: Any? = null
    fun invokeSuspend(result: Any?): Any? {
        this.result = result
        label = label or Integer.MIN_VALUE
        throw NullPointerException()
    }
}
