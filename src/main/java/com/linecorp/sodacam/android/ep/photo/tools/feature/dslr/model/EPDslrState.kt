/*
 * Models a four-valued load status with predicate helpers. isNeedDownload is true for both None
 * and Failed, so a failed item counts as still needing a download.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.dslr.model

enum class EPDslrState {
    None,
    Success,
    Loading,
    Failed,
    ;

    fun isFailed(): Boolean {
        return this == Failed
    }

    fun isLoading(): Boolean {
        return this == Loading
    }

    fun isNeedDownload(): Boolean {
        return this == None || this == Failed
    }

    fun isNone(): Boolean {
        return this == None
    }

    fun isSuccess(): Boolean {
        return this == Success
    }
}
