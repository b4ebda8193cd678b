/*
 * Predicate that keeps only strings with at least one character.
 */
package com.linecorp.sodacam.android.camera.view

private object NonEmptyStringPredicate : Function1<String, Boolean> {
    override fun invoke(it: String): Boolean {
        return it.isNotEmpty()
    }
}
