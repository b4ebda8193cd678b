/*
 * Keeps two saved slots, label and result; invokeSuspend stores result, sets label's top bit, then
 * throws NullPointerException.
 */
package com.fendezo.viewcomponent.compose.mvi

import unnamed.MviContainerFilterCollector

class RunOnFilterNestedSourceContinuation<T>(collector: MviContainerFilterCollector?) {
    var firstSaved: Any? = null
    var secondSaved: Any? = null
    var label = 0
    var result: Any? = null
    fun invokeSuspend(result: Any?): Any? {
        this.result = result
        label = label or Integer.MIN_VALUE
        throw NullPointerException()
    }
}
