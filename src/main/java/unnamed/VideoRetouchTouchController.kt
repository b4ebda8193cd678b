/*
 * Routes touch start, move and end events to face retouching, the magnifier glass and the drag and
 * face guides. Each handler returns at once while the no-face tooltip is visible. Retouch input
 * goes on only when the renderer places the touch inside a face and the face guide has face data.
 * The magnifier is shown only while the guide view places the point inside a face.
 */
package unnamed

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import com.linecorp.sodacam.android.edit.glass.GlassController
import com.linecorp.sodacam.android.edit.view.video.retouch.VideoEditRetouchDragGuideView
import com.linecorp.sodacam.android.edit.view.video.retouch.VideoEditRetouchFaceGuideView
import com.linecorp.sodacam.android.edit.view.video.retouch.VideoRetouchPlayerHandler

class VideoRetouchTouchController(
    private val noFaceTooltipTextView: View,
    private val dragGuideView: VideoEditRetouchDragGuideView,
    private val faceGuideView: VideoEditRetouchFaceGuideView,
    private val controller: FaceRetouchController,
    private val glassController: GlassController,
    private val editCallback: VideoEditView,
    private val isVideoPlaying: ObservableValue<Boolean>,
    private val playerHandler: VideoRetouchPlayerHandler,
) : BeautyTouchGlassCallback {

    /**
     * Whether the latest start or move touch was inside a face; it is recomputed on each of them.
     */
    private var faceHit = true

    override fun onTouchEnd(x: Int, y: Int, event: MotionEvent) {
        if (noFaceTooltipTextView.visibility == View.VISIBLE) return
        // Runs one last move at the end point first, then hides the glass and drag guide and hands
        // the event to controller.onTouchDown.
        onTouchMove(x, y, event)
        glassController.hide()
        dragGuideView.hide()
        controller.onTouchDown(event)
        faceGuideView.setDrawActiveCircle(false)
        faceGuideView.postInvalidate()
    }

    override fun onTouchStart(x: Int, y: Int, event: MotionEvent) {
        if (noFaceTooltipTextView.visibility == View.VISIBLE) return
        if (isVideoPlaying.value == true) playerHandler.pausePlayback()
        faceHit = editCallback.renderer.isTouchInFace(event)
        if (faceHit && faceGuideView.faceDataList.isNotEmpty()) {
            dragGuideView.startDrag(event)
            controller.handleTouchEvent(event)
        }
        faceGuideView.setDrawActiveCircle(true)
        faceGuideView.postInvalidate()
    }

    override fun onTouchMove(x: Int, y: Int, event: MotionEvent) {
        if (noFaceTooltipTextView.visibility == View.VISIBLE) return
        glassController.onTouchEvent(x, y, 0, 0, event)
        faceHit = editCallback.renderer.isTouchInFace(event)
        if (faceHit && faceGuideView.faceDataList.isNotEmpty()) {
            dragGuideView.updateDrag(event)
            controller.onTouchDistortion(event)
        }
        if (faceGuideView.isPointInFace(event.x, event.y)) {
            if (!glassController.isShowing()) {
                val rect: Rect = editCallback.renderer.imageBounds()
                // The glass is placed using the image bounds' top-left corner as offset.
                glassController.showAtTouch(x, y, rect.left, rect.top, event)
            }
            glassController.onTouchEvent(x, y, 0, 0, event)
        }
    }
}
