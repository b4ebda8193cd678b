package unnamed

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Plays a before/after comparison on a guide screen: loads the before and after images at the given
 * size, shows the before image in the image view and, in the comparison view, switches between the
 * two every FLIP_MILLIS, for repeatCount more rounds after the first (-1: without end). pause and
 * resume stop and restart the switching with the screen.
 */
class BeforeAfterController(
    private val getWidth: () -> Int,
    private val getImageView: () -> ImageView,
    private val getBeforeAfterView: () -> ImageView,
) {
    private var repeatCount = 0
    private var before: Drawable? = null
    private var after: Drawable? = null
    private var rounds = 0
    private var showingAfter = false
    private var paused = false
    private val handler = Handler(Looper.getMainLooper())
    private val flipStep = Runnable { flip() }

    fun setRepeatCount(count: Int) {
        repeatCount = count
    }

    /** Loads both images (as bitmaps when asBitmap) at width x height; the comparison starts once both are in. */
    fun loadImages(beforeRes: Int, afterRes: Int, requestManager: RequestManager, asBitmap: Boolean, width: Int, height: Int) {
        val w = if (width > 0) width else getWidth()
        load(requestManager, beforeRes, asBitmap, w, height) { drawable ->
            before = drawable
            getImageView().setImageDrawable(drawable)
            start()
        }
        load(requestManager, afterRes, asBitmap, w, height) { drawable ->
            after = drawable
            start()
        }
    }

    private fun load(requestManager: RequestManager, res: Int, asBitmap: Boolean, width: Int, height: Int, onReady: (Drawable) -> Unit) {
        if (asBitmap) {
            requestManager.asBitmap().load(res).override(width, height).into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    onReady(BitmapDrawable(getImageView().resources, resource))
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
        } else {
            requestManager.load(res).override(width, height).into(object : CustomTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    onReady(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
        }
    }

    private fun start() {
        val beforeImage = before ?: return
        if (after == null) return
        rounds = 0
        showingAfter = false
        getBeforeAfterView().setImageDrawable(beforeImage)
        schedule()
    }

    private fun schedule() {
        handler.removeCallbacks(flipStep)
        if (!paused) handler.postDelayed(flipStep, FLIP_MILLIS)
    }

    private fun flip() {
        val beforeImage = before ?: return
        val afterImage = after ?: return
        showingAfter = !showingAfter
        getBeforeAfterView().setImageDrawable(if (showingAfter) afterImage else beforeImage)
        if (!showingAfter) {
            rounds++
            if (repeatCount >= 0 && rounds > repeatCount) return
        }
        schedule()
    }

    fun pause() {
        paused = true
        handler.removeCallbacks(flipStep)
    }

    fun resume() {
        paused = false
        if (before != null && after != null) schedule()
    }

    companion object {
        const val FLIP_MILLIS = 1000L
    }
}
