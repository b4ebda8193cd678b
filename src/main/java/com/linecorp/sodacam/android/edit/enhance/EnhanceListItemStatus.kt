package com.linecorp.sodacam.android.edit.enhance

/**
 * bind shows no icon for IDLE, the downloading icon for DOWNLOADING and the retry icon for RETRY.
 */
enum class EnhanceListItemStatus {
    IDLE,
    DOWNLOADING,
    RETRY
}
