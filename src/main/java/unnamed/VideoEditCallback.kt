package unnamed

import android.widget.ImageView
import com.linecorp.sodacam.android.edit.view.video.VideoEditRenderView
import com.linecorp.sodacam.android.renderer.VideoRenderer
import io.reactivex.Observable

/**
 * What the video retouch screens ask of the video editor (VideoRetouchPresenter): its preview
 * view and renderer, the preview's scale and vertical offset, retouch change events and the
 * preview touch handler.
 */
interface VideoEditCallback {
    fun previewOffsetY(): Float

    fun previewScale(): Float

    fun videoRenderer(): VideoRenderer

    fun previewView(): VideoEditRenderView

    fun fakePreviewImageView(): ImageView

    fun setPinchEnabled(enabled: Boolean)

    fun retouchChanges(): Observable<Unit>

    fun onEditUpdated()

    fun notifyRetouchChanged()

    fun resetPreviewZoom()

    fun isVip(): Boolean

    fun setPreviewTouchHandler(listener: PreviewTouchHandler)

    fun onPlayPositionChanged(position: Long)

    fun previewFrameRenderEvents(): Observable<Boolean>

    /** The retouch fragment's form: its touch listener becomes the preview's touch handler. */
    fun setTouchListener(listener: TouchController) = setPreviewTouchHandler(object : PreviewTouchHandler {
        override fun onPreviewTouch(v: android.view.View, event: android.view.MotionEvent): Boolean = listener.onTouch(v, event)
    })

    fun getEditView(): VideoEditRenderView = previewView()

    /** Playback starts from the toolbar: the preview shows the whole frame again. */
    fun onPlayRequested() = resetPreviewZoom()

    /** Undo turns on once a retouch stroke exists: the retouch changed. */
    fun onUndoEnabledChanged(enabled: Boolean) {
        if (enabled) notifyRetouchChanged()
    }

    /** The still that covers the preview while a retouch input loads; a finished seek hides it. */
    val loadingView: android.view.View
        get() = fakePreviewImageView()

    /** Each retouch change (notifyRetouchChanged) asks the face list to refresh. */
    val retouchListUpdateEvent: Observable<Unit>
        get() = retouchChanges()
}
