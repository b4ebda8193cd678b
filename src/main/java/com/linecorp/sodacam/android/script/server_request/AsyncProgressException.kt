/*
 * An AppHandleException subtype carrying an AsyncHideProgress.FailType value instead of a message
 * string.
 */
package com.linecorp.sodacam.android.script.server_request

import com.linecorp.sodacam.android.script.async.command.AsyncHideProgress

class AsyncProgressException(
    val failType: AsyncHideProgress.FailType
) : AppHandleException()
