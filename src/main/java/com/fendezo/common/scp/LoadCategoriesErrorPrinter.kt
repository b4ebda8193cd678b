/*
 * Prints the stack trace of each throwable received, the same as CategoryLoadErrorPrinter.
 */
package com.fendezo.common.scp

internal object LoadCategoriesErrorPrinter : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        e.printStackTrace()
    }
}
