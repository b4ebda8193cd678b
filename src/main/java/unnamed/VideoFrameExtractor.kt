/*
 * Decodes a file's first video track between two times with MediaCodec onto a
 * ClusteringOutputSurface. It reads sampled frames back as bitmaps and hands them, with their time
 * in seconds, to the face clustering wrapper. Decoding runs on the caller's thread and reports
 * through the started, progress and finished subjects. Other threads steer it through pause,
 * resume and stop, which work through the lock and the atomic flags. Later, saveUniqueFace reopens
 * the file with a lazily built MediaMetadataRetriever to crop a found face and save it as a JPEG.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.Rect
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import com.linecorp.kuru.VoidType
import com.linecorp.kuru.SensetimeFaceClusteringWrapper
import com.linecorp.sodacam.android.SodaApplication
import io.reactivex.subjects.PublishSubject
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max
import kotlin.math.min

class VideoFrameExtractor(private val clusteringWrapper: SensetimeFaceClusteringWrapper, private val path: String) {

	companion object {
		/**
		 * Inside the inner apply, setDataSource resolves to the retriever, so the retriever reads
		 * the extractor's path.
		 */
		private fun createRetriever(frameExtractor: VideoFrameExtractor): MediaMetadataRetriever {
			return MediaMetadataRetriever().apply {
				frameExtractor.apply { setDataSource(this.path) }
			}
		}
	}

	private var videoWidth: Int = 0
	private var videoHeight: Int = 0
	private var durationUs: Long = 0L
	private var frameRate: Int = 24
	private var rotationDegrees: Int = 0

	/**
	 * Raised by beginTask and lowered by saveUniqueFace under the lock.
	 */
	private var activeTaskCount: Int = 0

	private var lastFrameTimeUs: Long = 0L
	private var frameCount: Int = 0

	/**
	 * A value of 0 or less hands every frame to the tracker.
	 */
	private var samplingRate: Float = 0f
	private var endTimeUs: Long = 0L
	private var stopped: Boolean = false

	private val outputEndReached = AtomicBoolean(false)
	private val inputEndReached = AtomicBoolean(false)

	/**
	 * Becomes true when the first frame reaches the tracker, and false when extractFrames ends.
	 */
	private val running: ValueSubject<Boolean> = ValueSubject.createDefault(false)
	private val paused = AtomicBoolean(false)

	val started: PublishSubject<VoidType> = PublishSubject.create<VoidType>()
	val finished: PublishSubject<VoidType> = PublishSubject.create<VoidType>()
	val progress: PublishSubject<Float> = PublishSubject.create<Float>()
	private val lock = Object()
	private val retriever by lazy { createRetriever(this@VideoFrameExtractor) }

	private fun decodeLoop(extractor: MediaExtractor, codec: MediaCodec, renderer: ClusteringOutputSurface) {
		val info = MediaCodec.BufferInfo()
		outputEndReached.set(false)
		inputEndReached.set(false)
		progress.onNext(0f)
		// Ends once the end-of-stream buffer leaves the decoder, or once stop sets
		// outputEndReached or stopped.
		while (!outputEndReached.get() && !stopped) {
			synchronized(lock) {
				// The check runs once, so a single notify from resume lets the loop go on.
				if (paused.get()) {
					lock.wait()
				}
			}
			// Input and output alternate on one thread with 2500 µs timeouts, so neither side
			// blocks the other for long.
			if (!inputEndReached.get()) {
				feedInput(codec, extractor)
			}
			if (!outputEndReached.get()) {
				drainOutput(codec, renderer, info)
			}
			progress.onNext(computeProgress())
		}
		progress.onNext(1f)
	}

	private fun drainOutput(codec: MediaCodec, renderer: ClusteringOutputSurface, info: MediaCodec.BufferInfo) {
		val pollResult = codec.dequeueOutputBuffer(info, 2500L)
		if (pollResult != MediaCodec.INFO_TRY_AGAIN_LATER) {
			when (pollResult) {
				MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED,
				MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> Unit
				else -> {
					if (pollResult >= 0) {
						val bufferTimeUs = info.presentationTimeUs
						val displayTimeSeconds = bufferTimeUs / 1e6
						// An end-of-stream buffer can still carry a frame, and that frame is
						// rendered when its size is not zero.
						if ((info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
							outputEndReached.set(true)
						}
						val shouldRender = info.size != 0
						// Releasing with render true sends the frame to the surface, which the
						// renderer then waits for.
						codec.releaseOutputBuffer(pollResult, shouldRender)
						if (shouldRender) {
							frameCount += 1
							renderer.awaitFrame()
							renderer.render()
							// Only every stride-th frame (and every key frame) is handed to the face tracker
							val stride = if (samplingRate > 0f) MathUtils.roundToInt(1f / samplingRate) else 1
							// For example, samplingRate 0.25 gives stride 4, so frames 4, 8, 12
							// and so on reach the tracker, plus every key frame.
							if (stride == 1 ||
								(info.flags and MediaCodec.BUFFER_FLAG_KEY_FRAME) == MediaCodec.BUFFER_FLAG_KEY_FRAME ||
								frameCount % stride == 0
							) {
								val rawBitmap = renderer.readBitmap()
								val flipped = BitmapUtils2.flip(rawBitmap, false, true)
								rawBitmap.recycle()
								// The time is in seconds: 1,500,000 µs becomes 1.5.
								clusteringWrapper.trackVideoFrame(displayTimeSeconds, flipped, flipped.width, flipped.height)
								flipped.recycle()
								if (running.value != true) {
									running.onNext(true)
								}
							}
						}
						// Set for every output buffer, empty ones included, and used by
						// computeProgress.
						lastFrameTimeUs = bufferTimeUs
					}
				}
			}
		}
	}

	private fun feedInput(codec: MediaCodec, extractor: MediaExtractor) {
		val inputBuffers = codec.inputBuffers
		val bufferIndex = codec.dequeueInputBuffer(2500L)
		if (bufferIndex >= 0) {
			val buffer = inputBuffers[bufferIndex]
			val size = extractor.readSampleData(buffer, 0)
			val sampleTime = extractor.sampleTime
			// The extractor returns a negative size when samples run out, and the range ends at
			// endTimeUs; an empty end-of-stream buffer then lets the decoder flush its remaining
			// frames.
			if (size < 0 || sampleTime >= endTimeUs) {
				codec.queueInputBuffer(bufferIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
				inputEndReached.set(true)
			} else {
				val flags = if ((extractor.sampleFlags and MediaExtractor.SAMPLE_FLAG_SYNC) != 0) {
					MediaCodec.BUFFER_FLAG_KEY_FRAME
				} else {
					0
				}
				codec.queueInputBuffer(bufferIndex, 0, size, sampleTime, flags)
				extractor.advance()
			}
		}
	}

	private fun computeProgress(): Float {
		// Measured against the whole track: 5,000,000 µs of a 20,000,000 µs track gives 0.25, even
		// when decoding started later than 0.
		return lastFrameTimeUs.toFloat() / durationUs.toFloat()
	}

	val isRunning get() = running

	fun beginTask() {
		synchronized(lock) {
			++activeTaskCount
		}
	}

	private val mediaMetadataRetriever: MediaMetadataRetriever get() = retriever

	/**
	 * True only while neither end flag is set: before any run, and during a run until input
	 * reaches its end.
	 */
	fun isIdle() = !inputEndReached.get() && !outputEndReached.get()

	fun pause() {
		paused.set(true)
	}

	fun stop() {
		// Resuming first wakes a decode loop waiting in pause, so it can see the stop flags.
		if (paused.get()) resume()
		stopped = true
		outputEndReached.set(true)
		inputEndReached.set(true)
	}

	fun resume() {
		paused.set(false)
		synchronized(lock) { lock.notify() }
	}

	fun saveUniqueFace(i: Int, destFilePath: String) {
		clusteringWrapper.getUniqueFace(i)?.let {
			// Converts seconds to microseconds: 2.5 becomes 2,500,000.
			val timeUs = (it.appearanceTime * 1000000).toLong()
			// OPTION_CLOSEST asks for the frame nearest the time, not only a sync frame; a null
			// result falls back to the placeholder, which safeRecycle leaves alone.
			val frame = mediaMetadataRetriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST)
				?: BitmapUtils2.placeholder

			// The face rectangle holds fractions of the frame size, clamped to its bounds: left
			// 0.25 on width 640 gives 160, and right 1.1 gives 704, clamped to 640.
			val boxRect = Rect(
				max(MathUtils.roundToInt(it.appearanceRect.left * frame.width), 0),
				max(MathUtils.roundToInt(it.appearanceRect.top * frame.height), 0),
				min(MathUtils.roundToInt(it.appearanceRect.right * frame.width), frame.width),
				min(MathUtils.roundToInt(it.appearanceRect.bottom * frame.height), frame.height)
			)
			val result = Bitmap.createBitmap(frame, boxRect.left, boxRect.top, boxRect.width(), boxRect.height())
			FileUtils3.ensureParentDirectory(destFilePath)
			BitmapUtils2.saveAsJpeg(result, File(destFilePath), 100)
			frame.safeRecycle()
			result.safeRecycle()

			// The count only drops when getUniqueFace returned a face.
			synchronized(lock) {
				--activeTaskCount
			}
		}
	}

	fun setSamplingRate(q: Float) {
		samplingRate = q
	}

	private fun readFormat(format: MediaFormat) {
		if (format.containsKey(MediaFormat.KEY_WIDTH)) {
			videoWidth = format.getInteger(MediaFormat.KEY_WIDTH)
		}
		if (format.containsKey(MediaFormat.KEY_HEIGHT)) {
			videoHeight = format.getInteger(MediaFormat.KEY_HEIGHT)
		}
		if (format.containsKey(MediaFormat.KEY_DURATION)) {
			durationUs = format.getLong(MediaFormat.KEY_DURATION)
		}
		if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
			frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE)
		}
		if (format.containsKey("rotation-degrees")) {
			rotationDegrees = format.getInteger("rotation-degrees")
		}
		// Resets the per-run counters, so a new run starts its progress from 0.
		lastFrameTimeUs = 0L
		frameCount = 0
	}

	private fun findVideoTrack(extractor: MediaExtractor): Int? {
		for (i in 0 until extractor.trackCount) {
			val format = extractor.getTrackFormat(i)
			val mime = format.getString(MediaFormat.KEY_MIME)
			// A track with a null MIME type is skipped.
			if (mime?.startsWith("video/") == true) {
				return i
			}
		}
		return null
	}

	fun setStopped(s: Boolean) {
		stopped = s
	}

	private fun Bitmap.safeRecycle() {
		// The shared placeholder is never recycled, and bitmaps already recycled are skipped.
		if (this !== BitmapUtils2.placeholder && !this.isRecycled) this.recycle()
	}

	fun extractFrames(startMs: Long, endMs: Long) {
		// A missing file throws before started is emitted, so neither started nor finished fires.
		if (!File(path).exists()) {
			throw RuntimeException("File not found")
		}
		started.onNext(VoidType.I)
		var renderer: ClusteringOutputSurface? = null
		var extractor: MediaExtractor? = null
		var codec: MediaCodec? = null
		try {
			extractor = MediaExtractor()
			extractor.setDataSource(path)
			val videoTrackIndex = findVideoTrack(extractor) ?: throw RuntimeException("Not found Video track")
			extractor.selectTrack(videoTrackIndex)
			// Seeking to the closest sync sample can start decoding before startMs, and those
			// earlier frames reach the tracker too.
			extractor.seekTo(startMs * 1000L, MediaExtractor.SEEK_TO_CLOSEST_SYNC)
			endTimeUs = endMs * 1000L

			val format = extractor.getTrackFormat(videoTrackIndex)
			readFormat(format)

			// Rotations of 90 or 270 swap the sides: a 1920x1080 track rotated 90 gets a 1080x1920
			// surface.
			val renderWidth = if (rotationDegrees % 180 == 0) videoWidth else videoHeight
			val renderHeight = if (rotationDegrees % 180 == 0) videoHeight else videoWidth
			renderer = ClusteringOutputSurface(renderWidth, renderHeight)

			codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME) ?: "")
			VideoMetadata.markHdrColorTransfer(SodaApplication.getContext(), Uri.parse(path), format)
			codec.configure(format, renderer.getSurface(), null, 0)
			codec.start()
			decodeLoop(extractor, codec, renderer)
		} catch (_: Throwable) {
			// 输出/解码异常时确保后续会发射 finished
		} finally {
			renderer?.release()
			// stop throws IllegalStateException when the codec never started, for example if
			// configure failed; it is ignored so that release still runs.
			try {
				codec?.stop()
			} catch (_: IllegalStateException) {
			}
			codec?.release()
			extractor?.release()
			// Clearing paused keeps the next run from waiting at once.
			paused.set(false)
			running.onNext(false)
			finished.onNext(VoidType.I)
		}
	}
}
