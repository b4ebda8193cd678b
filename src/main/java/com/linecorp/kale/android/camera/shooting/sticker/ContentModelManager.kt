package com.linecorp.kale.android.camera.shooting.sticker

import io.reactivex.Single

/**
 * Readiness of the content models (ML model files) that stickers need, on top of the shared
 * ContentModelDownloader.
 */
object ContentModelManager {

    /**
     * Handed to a content model download so the one who started it can stop it later. One
     * canceller may serve several tries of the same download; once cancelled it stays cancelled.
     */
    class Canceller {
        @Volatile
        var isCancelled: Boolean = false
            private set

        fun cancel() {
            isCancelled = true
        }
    }

    /**
     * Emits true once the model is ready: at once when it is already on disk (or built in), else
     * after its download completes. A failed download ends with the download's error.
     */
    fun observeReady(contentModel: ContentModel): Single<Boolean> {
        val downloader = ContentModelDownloader.instance
        if (downloader.isReady(contentModel)) {
            return Single.just(true)
        }
        return downloader.download(contentModel)
            .ignoreElements()
            .toSingleDefault(true)
    }
}
