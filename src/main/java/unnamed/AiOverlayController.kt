package unnamed

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * The AI effect's progress overlay over the edit render view (AI face, AI hair): it follows the
 * host's progress events, showing the progress message, or a before/after preview split at the
 * event's ratio, and hides on Hide and Finish. A tap on the message cancels the processing.
 */
class AiOverlayController(private val view: View, private val host: AiProcessHost) {
    private val container = view as? ViewGroup
    private val messageView = TextView(view.context).apply {
        setTextColor(Color.WHITE)
        setBackgroundColor(0x99000000.toInt())
        gravity = Gravity.CENTER
        visibility = View.GONE
        setOnClickListener { host.cancelProcessing() }
    }
    private val previewView = ImageView(view.context).apply {
        scaleType = ImageView.ScaleType.FIT_CENTER
        visibility = View.GONE
    }
    private var subscription: Disposable? = null

    init {
        container?.addView(previewView, FrameLayout.LayoutParams(-1, -1))
        container?.addView(messageView, FrameLayout.LayoutParams(-2, -2, Gravity.CENTER))
        subscription = host.progressEvents()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ show(it) }, { hide() })
    }

    private fun show(event: ProgressEvent) {
        when (event) {
            is ProgressEvent.Hide, is ProgressEvent.Finish -> hide()
            is ProgressEvent.Message -> {
                previewView.visibility = View.GONE
                messageView.text = event.text
                messageView.visibility = View.VISIBLE
                view.visibility = View.VISIBLE
            }
            is ProgressEvent.BeforeAfter -> {
                messageView.visibility = View.GONE
                previewView.setImageBitmap(split(event.before, event.after, event.ratio))
                previewView.visibility = View.VISIBLE
                view.visibility = View.VISIBLE
            }
        }
    }

    /** before on the left of ratio (0..1 of the width), after on the right. */
    private fun split(before: Bitmap, after: Bitmap, ratio: Float): Bitmap {
        val result = Bitmap.createBitmap(after.width, after.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.drawBitmap(after, 0f, 0f, null)
        val splitX = (after.width * ratio.coerceIn(0f, 1f)).toInt()
        val src = Rect(0, 0, (before.width * ratio.coerceIn(0f, 1f)).toInt(), before.height)
        canvas.drawBitmap(before, src, Rect(0, 0, splitX, after.height), null)
        return result
    }

    private fun hide() {
        messageView.visibility = View.GONE
        previewView.visibility = View.GONE
        previewView.setImageDrawable(null)
        view.visibility = View.GONE
    }

    /** Ends the session's overlay: hides it; it keeps following the host for a later session. */
    fun release() {
        hide()
    }

    /** Stops following the host, hides the overlay and takes its view off the render layout. */
    fun destroy() {
        subscription?.dispose()
        subscription = null
        hide()
        (view.parent as? ViewGroup)?.removeView(view)
    }
}
