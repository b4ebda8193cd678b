/*
 * A RuntimeException subclass that only carries a message and adds no behavior.
 */
package com.linecorp.sodacam.android.debug

class CrashTestException(msg: String) : RuntimeException(msg)
