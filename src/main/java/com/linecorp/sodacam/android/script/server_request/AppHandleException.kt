/*
 * Open, message-less base exception that every error type in this package extends.
 */
package com.linecorp.sodacam.android.script.server_request

open class AppHandleException: Exception() {
}
