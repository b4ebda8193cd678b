/*
 * Maps a long to the manager container's templates for that value, converted to a stream.
 */
package com.fendezo.common.scp.downloader

import io.reactivex.ObservableSource as StreamSource

private class DownloadTemplateLoader(
    private val manager: ScpTemplateDownloadManager
) : Function1<Long, StreamSource<*>> {
    override fun invoke(it: Long): StreamSource<*> {
        return manager.container.getTemplates(it).toObservable()
    }
}
