package unnamed

import android.graphics.PointF
import android.graphics.Rect
import android.view.MotionEvent
import com.linecorp.kuru.KuruEngineWrapper
import com.linecorp.kale.android.camera.shooting.sticker.HumanModel
import com.linecorp.sodacam.android.renderer.VideoRenderer
import io.reactivex.Observable

/*
 * The video renderer as the video retouch screen (FaceEditController, the retouch fragment) calls
 * it: each name leads to the VideoRenderer member that does the work.
 */

/** Emits once per drawn video frame (the renderer reports its buffer size after each frame). */
fun VideoRenderer.frameRenderedObservable(): Observable<Unit> = getSizeObservable().map { }

fun VideoRenderer.currentTouchDistortionMode(): KuruEngineWrapper.TouchDistortionMode = getTouchDistortionMode()

/** The face tracking result of the last frame. */
fun VideoRenderer.faceDetectionData(): HumanModel = getHumanModel2()

fun VideoRenderer.uniqueIdOf(trackId: Int): Int = getUniqueIdByTrack(trackId)

fun VideoRenderer.clusteringFaceDetectList(): List<*> = getFaceResults()

/** The presentation time of the frame on screen, in µs. */
fun VideoRenderer.presentationTime(): Long = getTimestampUs()

fun VideoRenderer.touchCircleCenter(uniqueId: Int): PointF? = getFaceCenter(uniqueId)

fun VideoRenderer.touchCircleRadius(uniqueId: Int): PointF? = getFaceRadius(uniqueId)

fun VideoRenderer.handleTouchDown(event: MotionEvent): Boolean = onTouchDown2(event)

fun VideoRenderer.handleTouchMove(event: MotionEvent) = onTouchMove2(event)

/** Runs the block on the render thread. */
fun VideoRenderer.queueEvent(block: () -> Unit) = queueOnRenderThread(Runnable { block() })

fun VideoRenderer.detachFaceClusteringLater() = detachFaceClusteringLaterAction()

/** The brush's base size: the width of the video image on screen, in px. */
fun VideoRenderer.brushBaseSize(): Float = getImageRect().width().toFloat()

/** The video image's rect on the surface. */
fun VideoRenderer.getSurfaceRect(): Rect = getImageRect()

/** The retouch screen's time in ms, as the renderer's frame timestamp (µs). */
fun VideoRenderer.setRetouchTime(timeMs: Long) = setCurrentTimestampUs(timeMs * 1000L)

fun VideoRenderer.setSelectedFaceId(uniqueId: Int) = setTouchUniqueId(uniqueId)

/** While the video plays, frames come from the decoder; paused, the renderer redraws on its own. */
fun VideoRenderer.setVideoPlaying(playing: Boolean) = setRenderingEnabled(!playing)

/** The player's position in ms, as the renderer's frame timestamp (µs). */
fun VideoRenderer.updatePlaybackPosition(positionMs: Long) = setCurrentTimestampUs(positionMs * 1000L)

fun VideoRenderer.queueOnRenderThread(block: () -> Unit) = runOnRenderThread(Runnable { block() })

/** Runs the action on the render thread, after the work already queued there. */
fun VideoRenderer.setOnReadyAction(action: () -> Unit) = queueOnRenderThread(Runnable { action() })

/** Rendering back on after a pause (useDeferredDraw as setRenderingActive takes it). */
fun VideoRenderer.resumeRender(useDeferredDraw: Boolean) = setRenderingActive(true, useDeferredDraw)

/** Rendering off: keepFrame leaves the deferred draw of the last frame in place. */
fun VideoRenderer.pauseRender(keepFrame: Boolean, forceClear: Boolean) {
    setRenderingActive(false, !keepFrame || forceClear)
    if (keepFrame) deferDraw()
}

/** The render thread's scheduler, or null before the thread exists. */
fun VideoRenderer.getRenderScheduler(): io.reactivex.Scheduler? = getFrameStatus()

/** Succeeds once the renderer has drawn the given number of frames. */
fun VideoRenderer.waitForFrames(frames: Long): io.reactivex.Single<Unit> = createDelayedSingle(frames)

/** Draws one frame now (on the render thread). */
fun VideoRenderer.prepareFrame() = drawFrame()
