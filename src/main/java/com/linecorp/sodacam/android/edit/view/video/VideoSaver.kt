/*
 * Writes an edited video to an MP4 file through a MediaMuxer. It always uses a video transcoder
 * and adds an audio transcoder unless the edit is muted. Each transcoder is prepared and started,
 * and any transcoder whose prepare or start reports false is dropped. The rest are registered as
 * muxer tracks, then their progress is streamed to the callback. When the work completes, fails or
 * is disposed, the transcoders are released on the io scheduler, the muxer is stopped and each
 * transcoder is disposed before the callback hears the outcome on the main thread. On completion
 * the output file is also checked for size and duration before onComplete is called. The callback
 * must be set before save for any result to be seen.
 */
package com.linecorp.sodacam.android.edit.view.video

import android.media.MediaMetadataRetriever
import android.media.MediaMuxer
import android.util.Log
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlin.math.min
import unnamed.AudioTranscoder
import unnamed.EditInfo
import unnamed.MuxerWrapper
import unnamed.TranscodeOptions
import unnamed.MediaFormatCreatorFactory as TranscoderResourceFactory
import unnamed.Transcoder
import unnamed.VideoTranscoder
import unnamed.ignoreErrors
import com.linecorp.sodacam.android.utils.observeOnMainThread as observeOnMain

class VideoSaver {

    interface SaveCallback {
        fun onComplete()
        fun onCanceled()
        fun onError(e: Throwable)
        fun onProgress(progress: Float)
    }

    var callback: SaveCallback? = null

    private val subscriptions = TranscoderResourceFactory.create()

    fun save(editInfo: EditInfo): Disposable {

        val muxerWrapper = MuxerWrapper(createMuxer(editInfo))
        val provider = TranscodeOptions.provider()

        // Collects the transcoders that survive setup so the release hooks below can find them. It
        // stays empty if setup fails.
        val transCoders = arrayListOf<Transcoder>()

        // In the muted case a failed video setup yields an empty Maybe. toSingle then signals
        // NoSuchElementException, which goes to the error path.
        val segments: Single<List<Transcoder>> =
            if (editInfo.mute) {
                makeTransCoderSetupObservable(
                    VideoTranscoder(
                        muxerWrapper, editInfo,
                        subscriptions, provider
                    )
                )
                    .map { videoCoder ->
                        val result = listOf(videoCoder)
                        transCoders.add(videoCoder)
                        muxerWrapper.setTracks(result)
                        result
                    }
                    .toSingle()
            } else {
                // Merges both setups, so the list holds only those that started, in the order they
                // finish. It may be shorter than two, or empty.
                Maybe.merge(
                    makeTransCoderSetupObservable(
                        VideoTranscoder(
                            muxerWrapper, editInfo,
                            subscriptions, provider
                        )
                    ),
                    makeTransCoderSetupObservable(
                        AudioTranscoder(
                            editInfo.inputFile.absolutePath, muxerWrapper,
                            subscriptions, provider
                        )
                    )
                )
                    .toList()
                    .map { result ->
                        transCoders.addAll(result)
                        muxerWrapper.setTracks(result)
                        result
                    }
            }

        // Every exit releases the collected transcoders. doOnError covers setup and transcoding
        // errors, doOnComplete covers the end of progress, and doOnDispose covers disposal of the
        // returned Disposable by the caller.
        return segments
            .flatMapObservable { transcodeSegments(it) }
            .doOnError { onSetupError(transCoders, muxerWrapper, it) }
            .doOnComplete { onSaveComplete(transCoders, muxerWrapper, editInfo) }
            .doOnDispose { onDisposeCancel(transCoders, muxerWrapper) }
            .subscribe({ onProgressUpdate(it) }, { onChainError(it) })

    }

    private fun onSetupError(transCoders: ArrayList<Transcoder>, muxerWrapper: MuxerWrapper, e: Throwable) {
        releaseTransCoders(transCoders, muxerWrapper)
            .observeOnMain()
            .subscribe({
                callback?.onError(e)
            }, {
                callback?.onError(it)
                Log.w("VideoSaver", it)
            })
    }

    private fun onSaveComplete(
        transCoders: ArrayList<Transcoder>,
        muxerWrapper: MuxerWrapper,
        v: EditInfo
    ) {
        releaseTransCoders(transCoders, muxerWrapper)
            .observeOnMain()
            .ignoreErrors()
            .subscribe({
                verifyOutputFile(v, it)
            }, { onSaveError(it) })
    }

    /**
     * Reports an error when the output is missing, empty or has zero duration; otherwise it
     * reports completion.
     */
    private fun verifyOutputFile(v: EditInfo, b: Boolean) {
        val file = v.outputFile!!
        if (!file.exists() || file.length() == 0L) {
            callback?.onError(RuntimeException("file is not created."))
            return
        }
        try {
            val retriever = MediaMetadataRetriever()
            val durationStr = try {
                retriever.setDataSource(v.outputFile!!.absolutePath)
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            } finally {
                retriever.release()
            }
            // A missing or non-numeric duration becomes 0 and is reported as an error.
            val duration = durationStr?.toLongOrNull() ?: 0L
            if (duration == 0L) {
                callback?.onError(RuntimeException("duration is zero."))
                return
            }
        } catch (e: Exception) {
            callback?.onError(e)
            return
        }
        callback?.onComplete()
    }

    private fun onDisposeCancel(transCoders: ArrayList<Transcoder>, muxerWrapper: MuxerWrapper) {
        releaseTransCoders(transCoders, muxerWrapper)
            .observeOnMain()
            .subscribe({
                callback?.onCanceled()
            }, {
                callback?.onCanceled()
                Log.w("VideoSaver", it)
            })
    }

    private fun onProgressUpdate(it: Float?) {
        if (it != null) {
            callback?.onProgress(it)
        }
    }

    private fun onChainError(it: Throwable) {
        Log.w("VideoSaver", it)
    }

    private fun onSaveError(it: Throwable) {
        callback?.onError(it)
        Log.w("VideoSaver", it)
    }

    /**
     * Calls startTransCoder inside flatMap, so prepare runs when the chain is subscribed rather
     * than when it is built.
     */
    private fun makeTransCoderSetupObservable(targetTransCoder: Transcoder): Maybe<Transcoder> {
        return Maybe.just(targetTransCoder)
            .flatMap { startTransCoder(targetTransCoder) }
    }

    /**
     * prepare() returning false, or start() returning false, turns the result into an empty Maybe.
     * The transcoder is then left out of the track list.
     */
    private fun startTransCoder(targetTransCoder: Transcoder): Maybe<Transcoder> {
        return targetTransCoder.prepare()
            .flatMapMaybe { continueIfStarted(targetTransCoder, it) }
            .flatMapSingleElement { targetTransCoder.start() }
            .flatMap { continueIfSucceeded(targetTransCoder, it) }
    }

    private fun continueIfStarted(
        transcoder: Transcoder, isStarted: Boolean
    ): Maybe<Transcoder> {
        return if (isStarted) Maybe.just(transcoder) else Maybe.empty()
    }

    private fun continueIfSucceeded(
        transcoder: Transcoder, succeeded: Boolean
    ): Maybe<Transcoder> {
        return if (succeeded) Maybe.just(transcoder) else Maybe.empty()
    }

    private fun transcodeSegments(segments: List<Transcoder>): Observable<Float> {
        return makeProgressObservable(segments, 0f)
    }

    private fun makeProgressObservable(
        segments: List<Transcoder>,
        firstProgress: Float
    ): Observable<Float> {
        // Busy-polls every segment and emits firstProgress + sum * (1 - firstProgress) / count,
        // capped at 1. For example, segments at 0.5 and 0.3 with firstProgress 0 give 0.4. The
        // finished count restarts each pass, and the loop exits when all segments are finished or
        // the emitter is disposed. It then emits 1 and completes.
        return if (TranscodeOptions.useParallelProgress()) {
            // Polls every transcoder until all of them have finished
            Observable.create<Float> { emitter ->
                var finished = 0
                try {
                    while (finished < segments.size && !emitter.isDisposed) {
                        var progress = 0f
                        finished = 0
                        for (segment in segments) {
                            if (segment.isFinished) finished++
                            progress += segment.progress
                        }
                        emitter.onNext(min(1f, firstProgress + progress * (1 - firstProgress) / segments.size))
                    }
                    emitter.onNext(1f)
                    emitter.onComplete()
                } catch (e: Throwable) {
                    emitter.onError(e)
                }
            }
        } else {
            // An empty drain counts as 0, and audio is forced to 0. combineLatest emits only after
            // every segment has emitted once, and the sum is not divided by the count, so a lone
            // video segment at 0.6 reports 0.6.
            val observables = segments.map { segment ->
                segment.drain()
                    .defaultIfEmpty(0f)
                    // Audio progress is not counted
                    .map { if (segment is AudioTranscoder) 0f else it }
            }
            Observable.combineLatest(
                observables
            ) { progresses ->
                var progress = 0f
                for (prg in progresses) progress += prg as Float
                min(1f, firstProgress + progress * (1 - firstProgress))
            }
        }
    }

    /**
     * Location is set only when srcLocation is present, and its coordinates are narrowed to Float.
     */
    private fun createMuxer(v: EditInfo): MediaMuxer {
        val muxer = MediaMuxer(v.outputFile!!.absolutePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        v.srcLocation?.let {
            muxer.setLocation(it.latitude.toFloat(), it.longitude.toFloat())
        }
        return muxer
    }

    /**
     * Waits for all release() streams to finish on the io scheduler, then stops the muxer, then
     * disposes each transcoder, in that order. An empty list still succeeds with true.
     */
    private fun releaseTransCoders(
        transcoders: List<Transcoder>,
        muxerWrapper: MuxerWrapper
    ): Single<Boolean> {
        var stopSequence: Observable<Any> = Observable.empty()
        for (transcoder in transcoders) {
            stopSequence = stopSequence.mergeWith(transcoder.release())
        }
        return stopSequence
            .toList()
            .map { true }
            .subscribeOn(Schedulers.io())
            .doOnSuccess { finishSegments(muxerWrapper, it) }
            .doOnSuccess { releaseEachTransCoder(transcoders, it) }
    }

    /**
     * Logs stop failures without rethrowing, so transcoder disposal and the callback still run.
     */
    private fun finishSegments(muxerWrapper: MuxerWrapper, it: Boolean?) {
        try {
            muxerWrapper.stop()
        } catch (e: Throwable) {
            Log.w("VideoSaver", e)
        }
    }

    private fun releaseEachTransCoder(transcoders: List<Transcoder>, dummy: Boolean?) {
        try {
            for (transcoder in transcoders) transcoder.dispose()
        } catch (e: Throwable) {
            Log.w("VideoSaver", e)
        }
    }

}
