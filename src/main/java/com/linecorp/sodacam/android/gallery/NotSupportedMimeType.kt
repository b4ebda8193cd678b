/*
 * A Throwable with no message or cause, recognised only by its type.
 */
package com.linecorp.sodacam.android.gallery

class NotSupportedMimeType : Throwable()
