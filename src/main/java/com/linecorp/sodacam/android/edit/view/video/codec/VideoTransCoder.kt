/*
 * Re-encodes the video track of editInfo.sourceFile between its start and end times. Extractor
 * samples feed a decoder that outputs to a surface, the renderer draws each decoded frame onto the
 * encoder's input surface, and encoded buffers go to the muxer. Callers run prepare, which picks
 * the first video track, then start, which builds both codecs, then step or drain until
 * isFinished, then release. All Single and Observable work runs on one scheduler created for this
 * class, and the codecs, end flags and the single BufferInfo are mutable state shared by every
 * call.
 */
package com.linecorp.sodacam.android.edit.view.video.codec

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaExtractor
import android.media.MediaFormat
import android.view.Surface
import java.util.concurrent.TimeUnit
import unnamed.CodecInfo
import unnamed.EditInfo
import unnamed.EncoderSurface
import unnamed.MediaFormatCreator
import unnamed.MuxerWrapper
import io.reactivex.Observable
import unnamed.OutputSurface
import unnamed.Renderer
import io.reactivex.Scheduler
import unnamed.SchedulerProvider
import io.reactivex.Single
import com.linecorp.sodacam.android.utils.StringUtils2 as StringUtils
import unnamed.TrackInfo
import unnamed.Transcoder

class VideoTransCoder(
    private val muxer: MuxerWrapper,
    private val editInfo: EditInfo,
    private val mediaFormatCreator: MediaFormatCreator,
    private val schedulerProvider: SchedulerProvider
) : Transcoder {

    private var encoder: MediaCodec? = null
    private var decoder: MediaCodec? = null
    private var trackInfo: TrackInfo? = null

    private var encoderStarted = false
    private var decoderStarted = false

    /**
     * The end flags form a chain: feedDecoderInput sets extractorEndReached when it queues
     * end-of-stream, renderDecoderOutput sets encoderEndReached when that end leaves the decoder,
     * and drainEncoderOutput sets decoderEndReached when the encoder emits its end buffer, which
     * is what isFinished reports.
     */
    private var decoderEndReached = false
    private var encoderEndReached = false
    private var extractorEndReached = false

    /**
     * Time of the last non-end encoder buffer written, in microseconds already shifted by
     * startTimeUs.
     */
    private var lastPresentationTime = 0L
    private var lastEncodedTime = 0L

    private var renderer: Renderer? = null

    private var frameRate = 0
    private var rotationDegrees = 0

    private var outputWidth = 0
    private var outputHeight = 0

    private var encodedFrameCount = 0

    /**
     * One BufferInfo serves every dequeueOutputBuffer on both codecs; each method reads it
     * straight after its own dequeue, before another dequeue overwrites it.
     */
    private val bufferInfo = MediaCodec.BufferInfo()

    private val extractor: MediaExtractor = MediaExtractor()
    private var encoderSurface: EncoderSurface? = null

    private var needsWarmup = true

    private val scheduler: Scheduler = schedulerProvider.createScheduler(VideoTransCoder::class.java.simpleName)
    private val startTimeUs: Long = TimeUnit.MILLISECONDS.toMicros(editInfo.startTimeMs)
    private val endTimeUs: Long = TimeUnit.MILLISECONDS.toMicros(editInfo.endTimeMs)

    /**
     * With start 2000 ms and end 7000 ms the span is 5,000,000 µs, so an encoder buffer at
     * 2,500,000 µs gives 0.5. A zero-length range divides by zero in float, giving NaN or Infinity
     * rather than throwing.
     */
    val progress: Float
        get() = lastPresentationTime.toFloat() / (endTimeUs - startTimeUs).toFloat()

    override fun isFinished(): Boolean {
        return decoderEndReached
    }

    /**
     * One non-blocking pass (all timeouts 0) in the same order as drainObservable: empty the
     * encoder until TRY_AGAIN, render at most one decoded frame (retrying only on buffer or format
     * changes), then refill the decoder.
     */
    override fun step(): Float {
        if (isFinished()) {
            return 1f
        }

        while (drainEncoderOutput(0L) != Status.NONE);
        do {
        } while (renderDecoderOutput(0L) == Status.RETRY);
        while (feedDecoderInput(0L) != Status.NONE);

        return progress
    }


    override fun prepare(): Single<Boolean> {
        return Single.create<Boolean> { emitter ->
            try {
                // A missing MIME type or an unreadable source throws and arrives as onError; no
                // video track gives false.
                extractor.setDataSource(editInfo.sourceFile.absolutePath)
                trackInfo = findVideoTrack()
                emitter.onSuccess(trackInfo != null)
            } catch (t: Throwable) {
                emitter.onError(t)
            }
        }.subscribeOn(scheduler)
    }

    override fun start(): Single<Boolean> {
        return Single.create<Boolean> { emitter ->
            try {
                // Flags are reset so a repeated start begins the chain again; with no track all
                // three are forced true, so isFinished holds at once and step returns 1.
                encodedFrameCount = 0
                decoderEndReached = false
                encoderEndReached = false
                extractorEndReached = false

                if (trackInfo == null) {
                    decoderEndReached = true
                    encoderEndReached = true
                    extractorEndReached = true
                    emitter.onSuccess(false)
                    return@create
                }

                extractor.selectTrack(trackInfo!!.trackIndex)
                // CLOSEST_SYNC lands on a sync sample, not necessarily at startTimeUs, so decoding
                // begins at a key frame.
                if (startTimeUs > 0) {
                    extractor.seekTo(startTimeUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC)
                }

                val decodeFormat = mediaFormatCreator.createDecoderFormat(trackInfo!!.format)
                val encodeFormat = mediaFormatCreator.createEncoderFormat(trackInfo!!.format)

                // createEncoder must run before OutputSurface is built, because it fills
                // outputWidth, outputHeight and rotationDegrees, which that constructor reads.
                val newEncoder = createEncoder(encodeFormat)
                encoder = newEncoder
                // The input surface is created after configure and before start; OutputSurface is
                // built while it is current, and it is released before either codec starts.
                val encoderInputSurface = newEncoder.createInputSurface()
                encoderSurface = EncoderSurface(encoderInputSurface, editInfo)
                encoderSurface!!.makeCurrent()

                val outputSurface = OutputSurface(editInfo, outputWidth, outputHeight, rotationDegrees)
                renderer = outputSurface
                // The decoder renders into OutputSurface's surface, so its output buffers are only
                // released, with or without a render flag.
                decoder = createDecoder(
                    decodeFormat,
                    outputSurface.surface!!
                )

                encoderSurface!!.releaseCurrent()
                encoder!!.start()
                encoderStarted = true
                decoder!!.start()
                decoderStarted = true

                emitter.onSuccess(true)

            } catch (t: Throwable) {
                emitter.onError(t)
            }
        }.subscribeOn(scheduler)
    }

    /**
     * Only the scheduler is released; a running drain loop stops only through disposal or its own
     * isFinished check.
     */
    override fun cancel() {
        schedulerProvider.releaseScheduler(scheduler)
    }

    override fun drain(): Observable<Float> {
        return Observable.defer { drainObservable() }
    }

    private fun drainObservable(): Observable<Float> {
        return Observable.create<Float> { emitter ->
            try {
                // Disposal is checked after each phase so an unsubscribed drain returns without
                // emitting; each full pass emits progress, and the finished case emits 1 before
                // completing.
                while (!(isFinished() || emitter.isDisposed)) {
                    while (drainEncoderOutput(0L) != Status.NONE);
                    if (emitter.isDisposed) {
                        return@create
                    }

                    do {
                    } while (renderDecoderOutput(0L) == Status.RETRY);
                    if (emitter.isDisposed) {
                        return@create
                    }

                    while (feedDecoderInput(0L) != Status.NONE);
                    if (emitter.isDisposed) {
                        return@create
                    }

                    emitter.onNext(progress)
                }

                emitter.onNext(1f)
                emitter.onComplete()
            } catch (t: Throwable) {
                t.printStackTrace()
                emitter.onError(t)
            }
        }.subscribeOn(scheduler)
    }

    override fun release(): Single<Boolean> {
        return Single.defer { createReleaseSingle() }
    }

    /**
     * Face-detect unregistering runs first, then release in order: renderer GL state, encoder
     * surface, renderer, decoder, encoder, extractor. Disposal between steps returns without
     * emitting and leaves the rest untouched; a thrown error goes to onError.
     */
    private fun createReleaseSingle(): Single<Boolean> {
        return createUnregisterFaceDetect()
            .flatMap {
                Single.create<Boolean> { emitter ->
                    var source : Throwable?

                    try {
                        if (!emitter.isDisposed) {
                            if (renderer != null) {
                                renderer!!.releaseGl()
                            }

                            if (!emitter.isDisposed) {
                                if (encoderSurface != null) {
                                    encoderSurface!!.release()
                                    encoderSurface = null
                                }

                                if (!emitter.isDisposed) {
                                    if (renderer != null) {
                                        renderer!!.release()
                                        renderer = null
                                    }
                                    if (!emitter.isDisposed) {
                                        if (decoder != null) {
                                            if (decoderStarted) {
                                                decoder!!.stop()
                                            }

                                            decoder!!.release()
                                            decoder = null
                                        }

                                        if (!emitter.isDisposed) {
                                            if (encoder != null) {
                                                if (encoderStarted) {
                                                    encoder!!.stop()
                                                }

                                                encoder!!.release()
                                                encoder = null
                                            }

                                            if (!emitter.isDisposed) {
                                                if (extractor != null) {
                                                    extractor!!.release()
                                                }

                                                if (!emitter.isDisposed) {
                                                    emitter.onSuccess(true)
                                                    return@create
                                                }

                                                return@create
                                            }

                                            return@create
                                        }

                                        return@create
                                    }

                                    return@create
                                }

                                return@create
                            }

                            return@create
                        }

                        return@create
                    } catch (throwable: Throwable) {
                        source = throwable
                    }

                    emitter.onError(source)
                }
            }.subscribeOn(scheduler)
    }

    /**
     * Buffer or format changes return RETRY so the caller's do-while asks again, TRY_AGAIN returns
     * NONE, and a real buffer returns CONSUME once it has been rendered or dropped.
     */
    private fun renderDecoderOutput(timeoutUs: Long): Status {
        if (encoderEndReached) {
            return Status.NONE
        }
        val status = decoder!!.dequeueOutputBuffer(bufferInfo, timeoutUs)
        if (status == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED || status == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            return Status.RETRY
        } else if (status == MediaCodec.INFO_TRY_AGAIN_LATER) {
            return Status.NONE
        }

        // Decoder end-of-stream tells the encoder its surface input is over, and zeroing size
        // releases this last buffer without rendering.
        if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
            encoder!!.signalEndOfInputStream()
            encoderEndReached = true
            bufferInfo.size = 0
        }

        val renderIt = bufferInfo.size > 0 && bufferInfo.presentationTimeUs >= startTimeUs
        decoder!!.releaseOutputBuffer(status, renderIt)
        // Releasing with true sends the frame to OutputSurface; awaitNewImage waits for it before
        // it is drawn onto the current encoder surface.
        if (renderIt) {
            encoderSurface!!.makeCurrent()
            renderer!!.awaitNewImage()

            // A source frame at 2,040,000 µs with start 2,000,000 µs is stamped 40,000 µs, i.e.
            // 40,000,000 ns on the encoder surface, while the renderer receives the unshifted 2040
            // ms.
            val presentationTimeUs = bufferInfo.presentationTimeUs - startTimeUs
            renderer!!.setPresentationTimeMs(TimeUnit.MICROSECONDS.toMillis(bufferInfo.presentationTimeUs))

            renderer!!.drawImage()
            encoderSurface!!.setPresentationTime(TimeUnit.MICROSECONDS.toNanos(presentationTimeUs))

            encoderSurface!!.swapBuffers()
            encodedFrameCount += 1

            encoderSurface!!.releaseCurrent()
            lastEncodedTime = presentationTimeUs
        }
        return Status.CONSUME
    }

    /**
     * The muxer track is added when the encoder reports its output format; codec-config buffers
     * are released unwritten, and RETRY keeps the caller's drain loop going.
     */
    private fun drainEncoderOutput(timeoutUs: Long): Status {
        if (decoderEndReached) {
            return Status.NONE
        }

        val status = encoder!!.dequeueOutputBuffer(bufferInfo, timeoutUs)
        if (status == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
            return Status.RETRY
        } else if (status == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            muxer.addTrack(trackInfo, encoder!!.outputFormat)
            return Status.RETRY
        } else if (status == MediaCodec.INFO_TRY_AGAIN_LATER) {
            return Status.NONE
        }

        if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) {
            encoder!!.releaseOutputBuffer(status, false)
            return Status.RETRY
        }

        // The end buffer is written as an empty sample keeping only its flags, and
        // lastPresentationTime stays at the final frame.
        if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
            decoderEndReached = true
            bufferInfo.set(0, 0, 0, bufferInfo.flags)
        } else {
            lastPresentationTime = bufferInfo.presentationTimeUs
        }

        muxer.writeSampleData(trackInfo!!.muxerTrackIndex, encoder!!.outputBuffers[status], bufferInfo)
        encoder!!.releaseOutputBuffer(status, false)

        return Status.CONSUME
    }

    /**
     * Queues at most one sample. Once extractorEndReached is set it only skips a pending sample of
     * the selected track; otherwise a negative sampleTrackIndex means the extractor is exhausted
     * and an end-of-stream buffer is queued instead of data.
     */
    private fun feedDecoderInput(timeoutUs: Long): Status {
        if (extractorEndReached) {
            if (extractor.sampleTrackIndex == trackInfo!!.trackIndex)
                extractor.advance()

            return Status.NONE
        }

        val trackIndex = extractor.sampleTrackIndex

        if (trackIndex < 0 || trackIndex == trackInfo!!.trackIndex) {
            val inputIndex = decoder!!.dequeueInputBuffer(timeoutUs)

            if (inputIndex < 0) {
                return Status.NONE
            }

            if (trackIndex < 0) {
                extractorEndReached = true
                decoder!!.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                return Status.NONE
            }

            val size = extractor.readSampleData(decoder!!.inputBuffers[inputIndex], 0)
            val isKeyFrame = extractor.sampleFlags and MediaExtractor.SAMPLE_FLAG_SYNC != 0

            // With end 7000 ms, a sample at 7,000,000 µs is read into the buffer but queued as an
            // empty end-of-stream buffer.
            if (extractor.sampleTime >= endTimeUs) {
                extractor.advance()
                extractorEndReached = true
                decoder!!.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                return Status.NONE
            }

            decoder!!.queueInputBuffer(inputIndex, 0, size, extractor.sampleTime, if (isKeyFrame) MediaCodec.BUFFER_FLAG_KEY_FRAME else 0)
            extractor.advance()

            // One-time pause after the first queued sample
            if (needsWarmup) {
                // start never resets needsWarmup, so only the first sample this instance ever
                // queues blocks the scheduler thread for 300 ms; an interrupt is printed and the
                // pause still counts as done.
                try {
                    Thread.sleep(300L)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }

                needsWarmup = false
            }

            return Status.CONSUME
        }
        return Status.NONE
    }

    /**
     * First track whose MIME contains "video/", with only format and trackIndex set; null if none
     * matches.
     */
    private fun findVideoTrack(): TrackInfo? {
        for (i in 0 until extractor.trackCount) {
            val format = extractor.getTrackFormat(i)

            if (format.getString(MediaFormat.KEY_MIME)!!
                    .contains("video/")) {
                val track = TrackInfo()
                track.format = format
                track.trackIndex = i
                return track
            }
        }

        return null
    }

    /**
     * A non-empty codecName selects that exact codec, otherwise one is picked by the format's
     * MIME.
     */
    private fun createDecoder(codecInfo: CodecInfo, surface: Surface?): MediaCodec {
        val decoder = if (!StringUtils.isEmpty(codecInfo.codecName)) {
            MediaCodec.createByCodecName(codecInfo.codecName!!)
        } else {
            MediaCodec.createDecoderByType(codecInfo.mediaFormat!!
                .getString(MediaFormat.KEY_MIME)!!)
        }

        decoder.configure(codecInfo.mediaFormat, surface, null, 0)

        return decoder
    }

    /**
     * Falls back to an AVC encoder when no name is given, and changes codecInfo's format object in
     * place before configuring it.
     */
    private fun createEncoder(codecInfo: CodecInfo): MediaCodec {
        val encoder = if (!StringUtils.isEmpty(codecInfo.codecName)) {
            MediaCodec.createByCodecName(codecInfo.codecName!!)
        } else {
            MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC)
        }

        val format = codecInfo.mediaFormat

        frameRate = format!!.getInteger(MediaFormat.KEY_FRAME_RATE)
        val editRotation = editInfo.rotation

        val inputWidth = format.getInteger(MediaFormat.KEY_WIDTH)
        val inputHeight = format.getInteger(MediaFormat.KEY_HEIGHT)
        // rotationDegrees is fixed at 0, so editInfo.rotation alone decides the swap: 1920x1080
        // with rotation 90 becomes 1080x1920, with 180 it stays 1920x1080.
        rotationDegrees = 0

        // Swap width and height when the total rotation is 90 or 270 degrees
        if ((editRotation + rotationDegrees) % 180 != 0) {
            outputWidth = inputHeight
            outputHeight = inputWidth
        } else {
            outputWidth = inputWidth
            outputHeight = inputHeight
        }

        // Rotation metadata is cleared and the swapped size written back, so the stream carries
        // the final dimensions without a rotation tag.
        format.setInteger(MediaFormat.KEY_ROTATION, 0)

        format.setInteger(MediaFormat.KEY_WIDTH, outputWidth)
        format.setInteger(MediaFormat.KEY_HEIGHT, outputHeight)
        // One-second key frame interval; COLOR_FormatSurface is needed for createInputSurface
        // after configure.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1)
        format.setInteger(
            MediaFormat.KEY_COLOR_FORMAT,
            MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface
        )

        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        return encoder
    }

    /**
     * With a renderer set, the callback is unregistered on this class's scheduler; otherwise Unit
     * is emitted at once.
     */
    fun createUnregisterFaceDetect(): Single<Unit> {
        return if(editInfo.renderInfo.renderer != null) {
            Single.create<Unit> { emitter ->
                editInfo.renderInfo.renderer.unregisterRequestFaceDetectOnRenderThreadCallback()
                emitter.onSuccess(Unit)
            }
                .subscribeOn(scheduler)
        } else {
            Single.just(Unit)
        }
    }

    companion object
}
