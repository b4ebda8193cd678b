/*
 * Trims the video track of a file between editInfo start and end and re-encodes it through a
 * render stage into the shared muxer. prepare opens the extractor and finds the first video track,
 * start builds the encoder and decoder, and drain then repeats one pass until done: encoder output
 * goes to the muxer, decoder output is rendered onto the encoder's input surface, and extractor
 * samples are fed to the decoder. All work runs on one scheduler from schedulerProvider, and one
 * BufferInfo is shared by both dequeue paths. Calls must go prepare, start, drain, then release,
 * with dispose last.
 */
package unnamed

import com.linecorp.sodacam.android.utils.StringUtils2 as CodecUtils
import unnamed.MediaFormatHolder as CodecInfo
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import android.view.Surface
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.edit.view.video.codec.Status
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.SingleEmitter
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Holds the codec, extractor and EGL state for one transcode, and exposes every step as an Rx
 * stream subscribed on its own scheduler.
 */
class VideoTranscoder(private val muxerWrapper: MuxerWrapper, private val editInfo: EditInfo, private val mediaFormatCreator: MediaFormatCreator, private val schedulerProvider: SchedulerProvider) : Transcoder {
    private var encoder: MediaCodec? = null
    private var decoder: MediaCodec? = null
    private var videoTrack: TrackInfo? = null
    /**
     * encoderStarted and decoderStarted are set only after a successful start() call on each
     * codec, and release uses them to decide whether to call stop().
     */
    private var encoderStarted = false
    private var decoderStarted = false
    /**
     * finished becomes true only when an encoder output buffer carries END_OF_STREAM, and
     * isFinished reports it.
     */
    private var finished = false
    /**
     * encoderInputEnded becomes true once the decoder reports end of stream and the encoder is
     * told its input has ended; after that no more decoder output is read.
     */
    private var encoderInputEnded = false
    private var extractorEnded = false
    /**
     * Holds the presentation time of the last non-EOS encoder output buffer sent to the muxer,
     * which is already shifted by startTimeUs, and computeProgress divides it by the clip length.
     */
    private var lastDecodedTimeUs: Long = 0
    private var lastEncodedTimeUs: Long = 0
    private var renderer: FrameRenderer? = null
    private var frameRate: Int = 0
    private var rotation: Int = 0
    private var outputWidth: Int = 0
    private var outputHeight: Int = 0
    private var frameCount: Int = 0
    private var inputSurface: InputSurface? = null
    /**
     * Both dequeueOutputBuffer calls overwrite this one object, so its fields are valid only until
     * the next dequeue.
     */
    private val bufferInfo: MediaCodec.BufferInfo = MediaCodec.BufferInfo()
    /**
     * Triggers a single 300 ms sleep after the first sample is queued to the decoder.
     */
    private var firstSample = true

    /**
     * Reading this property runs the same pump pass as one iteration of drain, so each read
     * advances the transcode as well as reporting progress.
     */
    override val progress: Float
        get() {

            if (isFinished) {
                return 1f
            }

            while (drainDecoder(0) != Status.NONE) {}
            while (drainEncoder(0) == Status.RETRY) {}
            while (feedDecoder(0) != Status.NONE) {}
            return computeProgress()
        }
    private val extractor = MediaExtractor()
    private val scheduler: Scheduler
    private val startTimeUs: Long
    private val endTimeUs: Long

    /**
     * Edit bounds arrive in milliseconds and are kept in microseconds to match extractor and codec
     * timestamps, for example 1500 ms becomes 1 500 000 µs.
     */
    init {
        this.scheduler = schedulerProvider.createScheduler(VideoTranscoder::class.java.simpleName)
        this.startTimeUs = TimeUnit.MILLISECONDS.toMicros(editInfo.start)
        this.endTimeUs = TimeUnit.MILLISECONDS.toMicros(editInfo.end)
    }

    /**
     * Returns the first track whose MIME type starts with "video/", or null if there is none; a
     * track format without a MIME string throws at the !!.
     */
    private fun findVideoTrack(): TrackInfo? {
        for (i in 0 until extractor.trackCount) {
            val mediaFormat = extractor.getTrackFormat(i)
            val mime = mediaFormat.getString(MediaFormat.KEY_MIME)!!
            if (mime.startsWith("video/")) {

                val trackInfo = TrackInfo()
                trackInfo.format = mediaFormat
                trackInfo.extractorTrackIndex = i

                return trackInfo
            }
        }

        return null
    }

    @Throws(IOException::class)
    private fun createDecoder(codecInfo: CodecInfo, surface: Surface): MediaCodec {
        // When CodecUtils.isEmpty returns false the codec is created from codecInfo.label;
        // otherwise the decoder is chosen by the MIME type stored in codecInfo.mediaFormat.
        val decoder: MediaCodec = if (!CodecUtils.isEmpty(codecInfo.label)) {
            MediaCodec.createByCodecName(codecInfo.label!!)
        }
        else {
            MediaCodec.createDecoderByType(codecInfo.mediaFormat!!.getString(MediaFormat.KEY_MIME)!!)
        }


        MediaPermissionHelper.grantAccess(SodaApplication.getContext(), Uri.fromFile(editInfo.inputFile), codecInfo.mediaFormat)

        // Configuring with a Surface sends decoded frames to the renderer's surface rather than to
        // readable output buffers.
        decoder.configure(codecInfo.mediaFormat, surface, null, 0)
        return decoder
    }

    /**
     * Emits true only when a video track was found, and sends an error if setDataSource throws.
     */
    override fun prepare(): Single<Boolean> {
        return Single.create<Boolean> { emitter ->

            try {
                extractor.setDataSource(editInfo.inputFile.absolutePath)
                videoTrack = findVideoTrack()
                emitter.onSuccess(videoTrack != null)
            }
            catch (t: Throwable) {

                emitter.onError(t)
            }
        }.subscribeOn(scheduler)
    }

    /**
     * Takes the frame rate from the encoder format, swaps width and height for rotated sources,
     * and configures the codec for Surface input.
     */
    @Throws(IOException::class)
    private fun createEncoder(codecInfo: CodecInfo): MediaCodec {
        val encoder: MediaCodec = if (!CodecUtils.isEmpty(codecInfo.label)) {
            MediaCodec.createByCodecName(codecInfo.label!!)
        }
        else {
            MediaCodec.createEncoderByType("video/avc")
        }
        val outputFormat = codecInfo.mediaFormat
        frameRate = outputFormat!!.getInteger(MediaFormat.KEY_FRAME_RATE)

        val sourceRotation = editInfo.inputRotation
        val outWidth = outputFormat.getInteger(MediaFormat.KEY_WIDTH)
        val outHeight = outputFormat.getInteger(MediaFormat.KEY_HEIGHT)

        rotation = 0

        // Portrait sources (90/270 degrees) get width and height swapped
        if (sourceRotation % 180 != 0) {
            outputWidth = outHeight
            outputHeight = outWidth
        }
        else {
            outputWidth = outWidth
            outputHeight = outHeight
        }

        outputFormat.setInteger("rotation-degrees", rotation)
        outputFormat.setInteger(MediaFormat.KEY_WIDTH, outputWidth)
        outputFormat.setInteger(MediaFormat.KEY_HEIGHT, outputHeight)
        // This requests a key frame every second, and COLOR_FormatSurface is needed because input
        // comes through createInputSurface instead of buffers.
        outputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1)
        outputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface)

        encoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        return encoder
    }

    /**
     * Resets the end flags so that drain can run again. With no video track it marks every stage
     * as ended and emits false, so a later drain only emits 1f and completes.
     */
    override fun start(): Single<Boolean> {
        return Single.create<Boolean> { emitter ->
            try {

                frameCount = 0
                finished = false
                encoderInputEnded = false
                extractorEnded = false

                if (videoTrack == null) {

                    finished = true
                    encoderInputEnded = true
                    extractorEnded = true

                    emitter.onSuccess(false)
                    return@create
                }

                extractor.selectTrack(videoTrack!!.extractorTrackIndex)
                // Decoding begins at the sync sample nearest startTimeUs, and later sample times
                // are shifted by startTimeUs when frames go to the encoder.
                if (startTimeUs > 0) {
                    extractor.seekTo(startTimeUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC)
                }
                val decoderInfo = mediaFormatCreator.createDecoderFormat(videoTrack!!.format)
                val encoderInfo = mediaFormatCreator.createEncoderFormat(videoTrack!!.format)

                // createInputSurface is valid only after configure and before start, so the
                // encoder must be configured before the surface is made.
                encoder = createEncoder(encoderInfo!!)

                inputSurface = InputSurface(encoder!!.createInputSurface(),editInfo)
                // The input surface stays current while SurfaceRenderer is built and the decoder
                // is configured onto its surface, and is released from this thread before the
                // codecs start.
                inputSurface!!.makeCurrent()

                val surfaceRenderer = SurfaceRenderer(this.editInfo, outputWidth, outputHeight, rotation)

                val surface = surfaceRenderer.getSurface()!!

                val videoDecoder = createDecoder(decoderInfo!!, surface)

                decoder = videoDecoder
                renderer = surfaceRenderer

                inputSurface!!.unmakeCurrent()
                encoder!!.start()
                encoderStarted = true
                decoder!!.start()
                decoderStarted = true

                emitter.onSuccess(true)
            }
            catch (t: Throwable) {
                emitter.onError(t)
            }
        }.subscribeOn(scheduler)
    }

    /**
     * Runs on the scheduler thread, unregisters the callback on eglCore, and then completes the
     * emitter.
     */
    private fun unregisterFaceDetectOnRender(emitter: SingleEmitter<Unit>) {

        editInfo.editContent.clusteringWrapper!!.unregisterRequestFaceDetectOnRenderThreadCallback()
        emitter.onSuccess(Unit)
    }

    /**
     *
     * unregister FaceDetect on Render thread
     *
     */
    fun unregisterFaceDetect(): Single<Unit> {

        // When eglCore is null there is nothing to unregister, and the Single completes at once
        // without switching threads.
        if (editInfo.editContent.clusteringWrapper != null) {
            return Single.create<Unit> { unregisterFaceDetectOnRender(it) }.subscribeOn(scheduler)
        }
        return Single.just(Unit)
    }



    /**
     * Gives the scheduler back to schedulerProvider; codecs, surfaces and the extractor are freed
     * only by release.
     */
    override fun dispose() {
        schedulerProvider.dispose(scheduler)
    }

    /**
     * defer builds a new pumping loop for each subscriber. Each pass empties encoder output,
     * renders at most one decoded frame, feeds samples until the decoder or extractor refuses, and
     * then emits progress. Disposal is checked between stages, and once disposed the loop returns
     * without completing.
     */
    override fun drain(): Observable<Float> {

        return Observable.defer<Float> {
            Observable.create<Float> { emitter ->

                try {

                    while (!isFinished && !emitter.isDisposed) {

                        while (drainDecoder(0) != Status.NONE){}
                        if (emitter.isDisposed){
                            return@create
                        }
                        // drainEncoder returns CONSUME after handling one buffer, so this loop
                        // renders at most one frame per pass and repeats only on RETRY.
                        while (drainEncoder(0) == Status.RETRY) {}
                        if (emitter.isDisposed){
                            return@create
                        }
                        while (feedDecoder(0) != Status.NONE){}
                        if (emitter.isDisposed){
                            return@create
                        }


                        emitter.onNext(computeProgress())
                    }

                    // A final 1f is emitted because computeProgress may stop below 1 when the last
                    // frame comes before endTimeUs.
                    emitter.onNext(1f)
                    emitter.onComplete()
                }
                catch (e: Throwable) {

                    e.printStackTrace()

                    emitter.onError(e)
                }
            }.subscribeOn(scheduler)
        }
    }

    override val isFinished: Boolean
        get() = finished


    /**
     * Takes one decoded frame from the decoder and draws it into the encoder's input surface. On
     * END_OF_STREAM it signals the encoder and sets the size to zero, so no frame is rendered.
     */
    private fun drainEncoder(timeoutUs: Long): Status {

        if (encoderInputEnded) {
            return Status.NONE
        }

        val dequeueOutputBuffer = decoder!!.dequeueOutputBuffer(bufferInfo, timeoutUs)

        if (dequeueOutputBuffer == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED ||
            dequeueOutputBuffer == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            return Status.RETRY
        }

        if (dequeueOutputBuffer == MediaCodec.INFO_TRY_AGAIN_LATER) {
            return Status.NONE
        }

        if ((bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            encoder!!.signalEndOfInputStream()
            encoderInputEnded = true
            bufferInfo.size = 0
        }

        val didWork = bufferInfo.size > 0 && bufferInfo.presentationTimeUs >= startTimeUs

        // Releasing with render=true sends the frame to the renderer's surface; renderFrame and
        // swapBuffers then submit it to the encoder.
        decoder!!.releaseOutputBuffer(dequeueOutputBuffer, didWork)
        if (didWork) {

            inputSurface!!.makeCurrent()
            renderer!!.awaitFrame()


            // For example, a source time of 2 500 000 µs with startTimeUs 1 000 000 gives the
            // encoder 1 500 000 000 ns, while the renderer receives the source time of 2500 ms.
            val  presentationTimeUs = bufferInfo.presentationTimeUs - startTimeUs
            renderer!!.setTimestamp(TimeUnit.MICROSECONDS.toMillis(bufferInfo.presentationTimeUs));
            renderer!!.renderFrame()
            inputSurface!!.setPresentationTime(TimeUnit.MICROSECONDS.toNanos(presentationTimeUs))
            inputSurface!!.swapBuffers()

            frameCount++
            inputSurface!!.unmakeCurrent()

            lastEncodedTimeUs = presentationTimeUs
        }

        return Status.CONSUME
    }

    /**
     * Takes one encoded buffer from the encoder and writes it to the muxer. A format change
     * registers the track first, codec-config buffers are released without being written, and the
     * end-of-stream buffer is written with size 0 and sets finished.
     */
    private fun drainDecoder(timeoutUs: Long): Status {

        if (finished) {
            return Status.NONE
        }


        val dequeueOutputBuffer = encoder!!.dequeueOutputBuffer(bufferInfo, timeoutUs)
        if (dequeueOutputBuffer == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
            return Status.RETRY
        }

        if (dequeueOutputBuffer == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            muxerWrapper.addTrack(videoTrack, encoder!!.outputFormat)
            return Status.RETRY
        }

        if (dequeueOutputBuffer == MediaCodec.INFO_TRY_AGAIN_LATER) {
            return Status.NONE
        }

        if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) {
            encoder!!.releaseOutputBuffer(dequeueOutputBuffer, false)
            return Status.RETRY
        }

        if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {

            finished = true

            // Keeps the flags but clears offset, size and time, so the muxer gets the
            // END_OF_STREAM marker without data.
            bufferInfo.set(0, 0, 0, bufferInfo.flags)
        }
        else {
            lastDecodedTimeUs = bufferInfo.presentationTimeUs
        }

        muxerWrapper.writeSampleData(videoTrack!!.muxerTrackIndex, encoder!!.outputBuffers[dequeueOutputBuffer], bufferInfo)
        encoder!!.releaseOutputBuffer(dequeueOutputBuffer, false)

        return Status.CONSUME
    }

    /**
     * Moves one extractor sample into a decoder input buffer. It returns CONSUME only when a real
     * sample was queued, which keeps the caller's loop feeding until no input buffer is free or
     * input has ended.
     */
    private fun feedDecoder(timeoutUs: Long): Status {

        if (extractorEnded) {

            // After input has ended, any video samples still under the extractor are stepped past
            // without being decoded.
            if (extractor.sampleTrackIndex == videoTrack!!.extractorTrackIndex) {
                extractor.advance()
            }

            return Status.NONE
        }

        val sampleTrackIndex = extractor.sampleTrackIndex

        if (sampleTrackIndex >= 0 && sampleTrackIndex != videoTrack!!.extractorTrackIndex) {
            return Status.NONE
        }

        val inpuBufferIndex = decoder!!.dequeueInputBuffer(timeoutUs)

        if (inpuBufferIndex < 0) {
            return Status.NONE
        }

        // A negative track index means the extractor has no samples left, so an empty
        // END_OF_STREAM buffer is queued.
        if (sampleTrackIndex < 0) {

            extractorEnded = true

            decoder!!.queueInputBuffer(inpuBufferIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM)

            return Status.NONE
        }

        val length = extractor.readSampleData(decoder!!.inputBuffers[inpuBufferIndex], 0)

        val isKeyFrame = extractor.sampleFlags and MediaExtractor.SAMPLE_FLAG_SYNC != 0

        // Trims at the end bound: a sample at or after endTimeUs is read but not queued, and EOS
        // is sent in its place. For example, with end 5000 ms, a sample at 5 000 000 µs ends the
        // stream.
        if (extractor.sampleTime >= endTimeUs) {

            extractor.advance()

            extractorEnded = true

            decoder!!.queueInputBuffer(inpuBufferIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM)

            return Status.NONE
        }

        decoder!!.queueInputBuffer(inpuBufferIndex, 0, length, extractor.sampleTime, if (isKeyFrame) MediaCodec.BUFFER_FLAG_SYNC_FRAME else 0)

        extractor.advance()

        if (firstSample){
            try {
                // This sleep blocks the scheduler thread for 300 ms once, after the first sample
                // is queued.
                Thread.sleep(300)
            }
            catch (e: InterruptedException) {
                e.printStackTrace()
            }

            firstSample = false
        }

        return Status.CONSUME
    }

    /**
     * After face-detect unregistration, frees the renderer effects, input surface, renderer,
     * decoder, encoder and extractor in that order, and nulls each field so a repeat call skips
     * it. If the subscriber is disposed midway, the remaining resources are left as they are and
     * no result is emitted.
     */
    override fun release(): Single<Boolean> {
        return Single.defer{
            unregisterFaceDetect().flatMap {
                return@flatMap Single.create<Boolean> release@{ emitter ->
                    try {

                        if (emitter.isDisposed) {
                            return@release
                        }

                        renderer?.flushEffects()

                        if (emitter.isDisposed) {
                            return@release
                        }

                        inputSurface?.let {

                            it.release()
                            inputSurface = null
                        }

                        if (emitter.isDisposed) {
                            return@release
                        }

                        renderer?.let {

                            it.release()
                            renderer = null
                        }

                        if (emitter.isDisposed) {
                            return@release
                        }

                        decoder?.let {

                            if (decoderStarted) {
                                it.stop()
                            }

                            decoder!!.release()
                            decoder = null
                        }

                        if (emitter.isDisposed) {
                            return@release
                        }

                        encoder?.let {

                            if (encoderStarted) {
                                it.stop()
                            }

                            encoder!!.release()
                            encoder = null
                        }

                        if (emitter.isDisposed) {
                            return@release
                        }

                        extractor.release()

                        if (emitter.isDisposed) {
                            return@release
                        }

                        emitter.onSuccess(true)
                    }
                    catch (t: Throwable) {
                        emitter.onError(t)
                    }
                }

            }.subscribeOn(scheduler)
        }
    }

    /**
     * Progress is output time over clip length, for example 2 000 000 / (5 000 000 − 1 000 000) =
     * 0.5. When end equals start the divisor is zero, so the float result is NaN or infinity.
     */
    fun computeProgress(): Float {
        return (lastDecodedTimeUs.toFloat() / (endTimeUs - startTimeUs)).toFloat()
    }

    companion object
}
