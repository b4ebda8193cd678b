/*
 * A shared singleton predicate that accepts any value, always returning true.
 */
package com.linecorp.sodacam.android.san.guidepopup

internal object AlwaysTruePredicate : (Any) -> Boolean {
    override fun invoke(it: Any): Boolean {
        return true
    }
}
