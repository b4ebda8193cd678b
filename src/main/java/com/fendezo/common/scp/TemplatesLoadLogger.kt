/*
 * Callback that takes a Disposable and only builds a text from categoryId.
 */
package com.fendezo.common.scp

import io.reactivex.disposables.Disposable

internal class TemplatesLoadLogger(private val categoryId: Long) : (Disposable) -> Unit {
    override fun invoke(disposable: Disposable) {
        "load templates : $categoryId"
    }
}
