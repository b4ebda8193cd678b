/*
 * Declares a file-private callback that accepts a Boolean and does nothing.
 */
package com.linecorp.sodacam.android.extension

private val NetworkConnectedCallback: (Boolean) -> Unit = {}
