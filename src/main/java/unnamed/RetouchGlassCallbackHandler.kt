package unnamed

import android.view.MotionEvent
import android.view.View
import com.linecorp.sodacam.android.edit.glass.GlassController
import com.linecorp.sodacam.android.edit.view.video.retouch.VideoEditRetouchDragGuideView
import com.linecorp.sodacam.android.edit.view.video.retouch.VideoEditRetouchFaceGuideView
import com.linecorp.sodacam.android.edit.view.video.retouch.VideoRetouchPlayerHandler
import io.reactivex.subjects.BehaviorSubject

/**
 * The glass and drag-guide side of a retouch touch on the video retouch screen (the current twin
 * of VideoRetouchTouchController, on FaceEditController and VideoEditCallback). A touch on a face
 * starts the drag guide and the distortion, moves follow the finger with the magnifier glass, and
 * the release ends the stroke. Nothing happens while the no-face tooltip is up.
 */
class RetouchGlassCallbackHandler(
    private val noFaceTooltipTextView: View,
    private val dragGuideView: VideoEditRetouchDragGuideView,
    private val faceGuideView: VideoEditRetouchFaceGuideView,
    private val controller: FaceEditController,
    private val glassController: GlassController,
    private val editCallback: VideoEditCallback,
    private val isVideoPlaying: BehaviorSubject<Boolean>,
    private val playerHandler: VideoRetouchPlayerHandler,
) : BeautyTouchGlassCallback {
    private var faceHit = true

    override fun onTouchStart(x: Int, y: Int, event: MotionEvent) {
        if (noFaceTooltipTextView.visibility == View.VISIBLE) return
        // A playing video is paused first, so the stroke lands on the frame the user sees.
        if (isVideoPlaying.value == true) playerHandler.pausePlayback()
        faceHit = controller.isValidTouchAt(event)
        if (faceHit && faceGuideView.getFaceDataList().isNotEmpty()) {
            dragGuideView.startDrag(event)
        }
        faceGuideView.setDrawActiveCircle(true)
        faceGuideView.postInvalidate()
    }

    override fun onTouchMove(x: Int, y: Int, event: MotionEvent) {
        if (noFaceTooltipTextView.visibility == View.VISIBLE) return
        if (faceHit && faceGuideView.getFaceDataList().isNotEmpty()) {
            dragGuideView.updateDrag(event)
            controller.onDistortTouch(event)
        }
        val bounds = editCallback.previewView().getImageBounds()
        if (!glassController.isShown) {
            glassController.showAt(bounds.left.toInt(), bounds.top.toInt(), bounds.left.toInt(), bounds.top.toInt(), event)
        } else {
            glassController.onPreviewTouch(bounds.left.toInt(), bounds.top.toInt(), bounds.left.toInt(), bounds.top.toInt(), event)
        }
    }

    override fun onTouchEnd(x: Int, y: Int, event: MotionEvent) {
        if (noFaceTooltipTextView.visibility == View.VISIBLE) return
        // One last move at the release point, then the glass and guide are hidden and the stroke
        // is closed on the renderer.
        onTouchMove(x, y, event)
        glassController.hide()
        dragGuideView.hide()
        controller.retouchOnTouchDown(event)
        faceGuideView.setDrawActiveCircle(false)
        faceGuideView.postInvalidate()
    }
}
