/*
 * Deletes RETOUCH_ENTER_TEMP_ and RETOUCH_CONFIRM_TEMP_ files in the emitted directory, then
 * disposes its own subscription on any terminal event.
 */
package com.linecorp.sodacam.android.edit.view.video.retouch

import java.io.File
import unnamed.FileNameHelper as FileUtils
import io.reactivex.MaybeObserver as fl7
import io.reactivex.disposables.Disposable as ix2

class RetouchTempCleaner internal constructor(private val disposables: Array<ix2?>) : fl7<File> {

    override fun onSubscribe(d: ix2) {
        // The caller's shared one-slot array holds the subscription so that each terminal event
        // can dispose it.
        this.disposables[0] = d
    }

    override fun onSuccess(tempDir: File) {
        val enterPrefix = "RETOUCH_ENTER_TEMP_"
        FileUtils.deleteFilesWithPrefix(tempDir, enterPrefix)
        val confirmPrefix = "RETOUCH_CONFIRM_TEMP_"
        FileUtils.deleteFilesWithPrefix(tempDir, confirmPrefix)
        this.disposables[0]?.dispose()
    }

    override fun onError(e: Throwable) {
        this.disposables[0]?.dispose()
    }

    override fun onComplete() {
        this.disposables[0]?.dispose()
    }
}
