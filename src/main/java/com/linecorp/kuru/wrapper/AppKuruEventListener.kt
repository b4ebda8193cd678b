/*
 * Declares a handler that claims event names, returns string results, and processes events.
 */
package com.linecorp.kuru.wrapper

interface AppKuruEventListener {
    fun isNameForMe(name: String): Boolean
    fun apply(name: String, arg: String): String
    fun processEvent(
        name: String,
        arg: String?
    )
}
