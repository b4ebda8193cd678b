package com.fendezo.common.san.data.remote.api.exception

/**
 * The san server client's own failures (SanApiClient passes them on without logging them).
 */
open class SanApiException(message: String? = null) : RuntimeException(message)
