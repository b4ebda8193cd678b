/*
 * Singleton predicate, usable as a Function1, that rejects empty and whitespace-only strings.
 */
package com.fendezo.baobab.editor.image.controller

internal object CutoutPathNotBlank : Function1<String, Boolean> {
	override fun invoke(it: String) = it.isNotBlank()
}
