package com.linecorp.sodacam.android.ep.model

import unnamed.ErrorInfo

/** The editor error that a failed remote call stands for (see EPApiError.fromException). */
object EPError {
    fun from(e: Exception): ErrorInfo = EPApiError.fromException(e)
}
