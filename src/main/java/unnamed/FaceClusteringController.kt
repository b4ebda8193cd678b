package unnamed

import android.graphics.Bitmap
import android.graphics.Rect
import android.media.MediaMetadataRetriever
import android.util.Log
import com.linecorp.kuru.SensetimeFaceClusteringWrapper
import com.linecorp.kuru.VoidType
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.io.File
import java.io.FileOutputStream

/**
 * Drives face clustering over one video. runClustering reads the frames of the video at
 * contentPath between two times, scaled to TRACK_WIDTH, hands each to the native clustering engine
 * and asks it for the ordered unique faces after each frame. It blocks the calling thread (the view
 * model's clustering thread); pause holds the frame loop until resume, release ends it.
 *
 * Streams: observeProgress emits when a run starts, observeResults the fraction of the range done
 * after each frame, observeStatus once when a run reaches its end, observeFirstClustering true
 * from the first time the engine reports unique faces.
 */
class FaceClusteringController(
    private val wrapper: SensetimeFaceClusteringWrapper,
    private val contentPath: String
) {
    private val pauseLock = Object()

    @Volatile
    private var running = false

    @Volatile
    private var completed = false

    @Volatile
    private var paused = false

    @Volatile
    private var released = false

    private val statusSubject = PublishSubject.create<VoidType>()
    private val progressSubject = PublishSubject.create<VoidType>()
    private val resultsSubject = PublishSubject.create<Float>()
    private val firstClusteringSubject = BehaviorSubject.createDefault(false)

    fun isRunning(): Boolean = running

    fun isCompleted(): Boolean = completed

    fun setCompleted(completed: Boolean) {
        this.completed = completed
    }

    /**
     * Passed on to the engine, which drops faces that match a cluster below this score.
     */
    fun setMinScore(score: Float) {
        wrapper.setClusteringMinScore(score)
    }

    fun observeStatus(): Observable<VoidType> = statusSubject

    fun observeProgress(): Observable<VoidType> = progressSubject

    fun observeResults(): Observable<Float> = resultsSubject

    fun observeFirstClustering(): Observable<Boolean> = firstClusteringSubject

    /**
     * Called for each list of unique faces the engine emits; the first one marks the first
     * clustering as done.
     */
    fun onUniqueFacesUpdated() {
        firstClusteringSubject.onNext(true)
    }

    /**
     * Tracks the frames from startTimeMs to endTimeMs (clipped to the video's length), one every
     * FRAME_INTERVAL_MS. A run cut short by release reports no status.
     */
    fun runClustering(startTimeMs: Long, endTimeMs: Long) {
        if (released) return
        running = true
        completed = false
        progressSubject.onNext(VoidType.I)
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(contentPath)
            val durationMs = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
            val endMs = if (durationMs > 0L) minOf(endTimeMs, durationMs) else endTimeMs
            val rangeMs = (endMs - startTimeMs).coerceAtLeast(1L)
            var timeMs = startTimeMs
            while (timeMs <= endMs && !released) {
                waitWhilePaused()
                if (released) break
                val frame = readFrame(retriever, timeMs * 1000L, MediaMetadataRetriever.OPTION_CLOSEST)
                if (frame != null) {
                    wrapper.setTrackImageWidth(frame.width)
                    wrapper.setTrackImageHeight(frame.height)
                    wrapper.trackVideoFrame(timeMs / 1000.0, frame, frame.width, frame.height)
                    frame.recycle()
                    wrapper.onClusteringUniqueFaceId()
                }
                resultsSubject.onNext(((timeMs - startTimeMs).toFloat() / rangeMs).coerceIn(0f, 1f))
                timeMs += FRAME_INTERVAL_MS
            }
        } catch (e: RuntimeException) {
            // An unreadable video ends the run without a status.
            Log.w(TAG, e)
            return
        } finally {
            retriever.release()
            running = false
        }
        if (!released) {
            completed = true
            resultsSubject.onNext(1f)
            statusSubject.onNext(VoidType.I)
        }
    }

    /**
     * Writes the frame where the unique face first appeared, cropped to its rectangle (in the
     * tracked frame's pixels), as a JPEG to filePath. Nothing is written when the engine does not
     * know the face or the frame can't be read.
     */
    fun captureUniqueFace(uniqueFaceId: Int, filePath: String) {
        val face = wrapper.getUniqueFace(uniqueFaceId) ?: return
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(contentPath)
            val frame = readFrame(retriever, face.getAppearanceTimeUs(), MediaMetadataRetriever.OPTION_CLOSEST) ?: return
            val rect = Rect()
            face.appearanceRect.round(rect)
            if (!rect.intersect(0, 0, frame.width, frame.height)) {
                frame.recycle()
                return
            }
            val faceBitmap = Bitmap.createBitmap(frame, rect.left, rect.top, rect.width(), rect.height())
            File(filePath).parentFile?.mkdirs()
            FileOutputStream(filePath).use { faceBitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, it) }
            if (faceBitmap !== frame) faceBitmap.recycle()
            frame.recycle()
        } finally {
            retriever.release()
        }
    }

    fun pause() {
        paused = true
    }

    fun resume() {
        synchronized(pauseLock) {
            paused = false
            pauseLock.notifyAll()
        }
    }

    /**
     * Ends a running loop at its next frame; the controller runs nothing afterwards.
     */
    fun release() {
        released = true
        resume()
    }

    private fun waitWhilePaused() {
        synchronized(pauseLock) {
            while (paused && !released) {
                pauseLock.wait()
            }
        }
    }

    /**
     * The frame at timeUs as ARGB_8888, scaled to TRACK_WIDTH when it is wider.
     */
    private fun readFrame(retriever: MediaMetadataRetriever, timeUs: Long, option: Int): Bitmap? {
        val frame = retriever.getFrameAtTime(timeUs, option) ?: return null
        val scaled = if (frame.width > TRACK_WIDTH) {
            val height = (frame.height.toLong() * TRACK_WIDTH / frame.width).toInt().coerceAtLeast(1)
            Bitmap.createScaledBitmap(frame, TRACK_WIDTH, height, true).also { if (it !== frame) frame.recycle() }
        } else {
            frame
        }
        if (scaled.config == Bitmap.Config.ARGB_8888) return scaled
        return scaled.copy(Bitmap.Config.ARGB_8888, false).also { scaled.recycle() }
    }

    companion object {
        private const val TAG = "FaceClusteringController"
        private const val FRAME_INTERVAL_MS = 200L
        private const val TRACK_WIDTH = 480
        private const val JPEG_QUALITY = 90
    }
}
