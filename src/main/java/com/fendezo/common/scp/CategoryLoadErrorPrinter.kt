/*
 * Error callback that prints the stack trace of each throwable it receives.
 */
package com.fendezo.common.scp

internal object CategoryLoadErrorPrinter : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        e.printStackTrace()
    }
}
