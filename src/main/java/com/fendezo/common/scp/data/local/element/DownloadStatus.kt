/*
 * The download states with integer codes 0 to 3, plus a boolean check for each state so callers
 * can test for a single state directly.
 */
package com.fendezo.common.scp.data.local.element

enum class DownloadStatus(val status: Int) {
    INITIAL(0), DOWNLOADING(1), DOWNLOADED(2), DOWNLOAD_FAIL(3);

    companion object

    val isDownloaded: Boolean
        get() = this == DOWNLOADED

    val isDownloading: Boolean
        get() = this == DOWNLOADING

    val isFailed: Boolean
        get() = this == DOWNLOAD_FAIL

    val isInit: Boolean
        get() = this == INITIAL
}
