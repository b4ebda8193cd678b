/*
 * Ignores its argument and passes only while the manager's event listener allows downloads.
 */
package com.fendezo.common.scp.downloader

private class DownloadListenerCheck(
    private val manager: ScpTemplateDownloadManager
) : Function1<Long, Boolean> {
    override fun invoke(it: Long): Boolean {
        return manager.eventListener.isDownloadAllowed()
    }
}
