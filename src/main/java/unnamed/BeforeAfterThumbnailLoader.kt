/*
 * Loads a before and an after thumbnail with Glide into a shared ThumbnailState and, once both
 * bitmaps are present, hands them to BeforeAfterImageView and starts its animation. resetState
 * must run first, because loadThumbnails requests nothing while state is null and requests only
 * the bitmaps the state still lacks. Each success callback stores its bitmap and, only when the
 * pair is complete, shows the image view and posts the final switch to the view's queue. A failure
 * on either side shows one image from the after path instead and drops the state.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable

import androidx.appcompat.widget.AppCompatImageView

import com.bumptech.glide.RequestManager as h
import com.bumptech.glide.request.target.CustomTarget as BitmapTarget
import com.bumptech.glide.request.transition.Transition
import com.linecorp.sodacam.android.home.ui.BeforeAfterImageView
import com.fendezo.soda.android.R

/**
 * Before/After 썸네일 두 장을 비동기로 로딩하고,
 * 둘 다 준비되면 BeforeAfterImageView 에 표시한다.
 */
class BeforeAfterThumbnailLoader(
    private val getBeforeAfterViewWidth: () -> Number,
    val getImageView: () -> AppCompatImageView,
    val getBFImageVIew: () -> BeforeAfterImageView
) {
    /**
     * Null until resetState runs. It is replaced whenever the width changes, which discards both
     * cached bitmaps.
     */
    private var state: ThumbnailState? = null
    /**
     * Kept so that the next load or clearTargets can cancel the previous request for the same
     * side.
     */
    private var beforeRequest: BitmapTarget<Bitmap>? = null
    private var afterRequest: BitmapTarget<Bitmap>? = null

    /**
     * Glide 요청을 모두 해제할 때 호출한다.
     */
    fun clearTargets(requestManager: h) {
        requestManager.clear(beforeRequest)
        requestManager.clear(afterRequest)
    }

    /**
     * state 에 아직 없는 썸네일만 Glide 로 로딩한다.
     */
    fun loadThumbnails(
        beforeThumbnailPath: String,
        afterThumbnailPath: String,
        requestManager: h,
        asBitmap: Boolean,
        width: Int,
        height: Int
    ) {
        //before thumbnail path
        state?.let { nonNullState ->
            if (nonNullState.hasBeforeBitmap().not()) {
                //clear request
                requestManager.clear(beforeRequest)
                //create request
                val beforeBitmapModel = requestManager.asBitmap().load(beforeThumbnailPath).centerCrop()
                    .override(width, height)
                // The image is center-cropped and resized to width x height. The returned target
                // is stored so the next call can clear it.
                beforeRequest = beforeBitmapModel.into(object : BitmapTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // The bitmap goes into whatever state is current when the callback fires,
                        // which may be a state that resetState created after this request started.
                        state?.beforeBitmap = resource
                        val readyState = state
                        // Returns here until the other side has arrived, so whichever callback
                        // finishes second does the display.
                        if (readyState?.isComplete() != true) return

                        ViewUtils2.show(getImageView())
                        // Posting runs finishLoad later from the view's queue, after this callback
                        // returns.
                        getBFImageVIew().post { finishLoad() }
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        // The placeholder always comes from the after path, even when it is the
                        // before request that failed.
                        showPlaceholder(afterThumbnailPath, requestManager, asBitmap)
                        state?.clearBitmaps()
                        // While state is null, later loadThumbnails calls request nothing until
                        // resetState creates a new state.
                        state = null
                    }

                    // Stops the running animation and hides the before/after view, then updateView
                    // sets the new pair and restarts the animation.
                    private fun finishLoad() {
                        val bView = getBFImageVIew()
                        bView.stopAnimation()
                        ViewUtils2.hide(bView)
                        updateView()
                    }

                    // Nothing is done on clear and the stored bitmap stays in state, but
                    // hasBeforeBitmap treats it as missing once it is recycled.
                    override fun onLoadCleared(errorDrawable: Drawable?) {
                    }
                }) as BitmapTarget<Bitmap>
            }
        }

        //after thumbnail path
        state?.let { state ->
            if (state.hasAfterBitmap().not()) {
                //clear request
                requestManager.clear(afterRequest)
                //create request
                val afterBitmapModel = requestManager.asBitmap().load(afterThumbnailPath).centerCrop()
                    .override(width, height)
                afterRequest = afterBitmapModel.into(object : BitmapTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // The label is required because the let parameter named state shadows the
                        // class property.
                        this@BeforeAfterThumbnailLoader.state?.afterBitmap = resource
                        val readyState = this@BeforeAfterThumbnailLoader.state
                        if (readyState?.isComplete() != true) return

                        ViewUtils2.show(getImageView())
                        getBFImageVIew().post { finishLoad() }
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        showPlaceholder(afterThumbnailPath, requestManager, asBitmap)
                        this@BeforeAfterThumbnailLoader.state?.clearBitmaps()
                        this@BeforeAfterThumbnailLoader.state = null
                    }

                    private fun finishLoad() {
                        val bView = getBFImageVIew()
                        bView.stopAnimation()
                        ViewUtils2.hide(bView)
                        updateView()
                    }

                    override fun onLoadCleared(errorDrawable: Drawable?) {
                    }
                }) as BitmapTarget<Bitmap>
            }
        }

        //call UI
        updateView()

    }

    /**
     * Keeps the cached bitmaps when the width is unchanged. For example, calling resetState(720)
     * twice keeps the first state, and a later resetState(1080) drops both bitmaps so that both
     * are reloaded.
     */
    fun resetState(width: Int) {
        if (state?.targetWidth == width) return
        state?.clearBitmaps()
        state = ThumbnailState(width)
    }

    inner class ThumbnailState(
        val targetWidth: Int,
        var beforeBitmap: Bitmap? = null,
        var afterBitmap: Bitmap? = null
    ) {
        /**
         * A recycled bitmap counts as missing, so loadThumbnails requests it again.
         */
        fun hasAfterBitmap() =
            afterBitmap != null && afterBitmap?.isRecycled == false

        fun hasBeforeBitmap() =
            beforeBitmap != null && beforeBitmap?.isRecycled == false

        fun isComplete() = hasBeforeBitmap() && hasAfterBitmap()

        fun clearBitmaps() {
            beforeBitmap = null
            afterBitmap = null
        }
    }

    /**
     * Does nothing unless both bitmaps are present. The before bitmap's width and height are
     * passed as the size for both images.
     */
    fun updateView() {
        state?.let { state ->
            if (state.isComplete()) {
                getBFImageVIew().setImages(
                    state.beforeBitmap!!,
                    state.afterBitmap!!,
                    state.beforeBitmap!!.width,
                    state.beforeBitmap!!.height
                )

                // A width of zero or less means the view has not been measured yet, so the start
                // is retried once after 10 ms and the width is read again at that point.
                if (getBeforeAfterViewWidth().toInt() <= 0) {
                    getBFImageVIew().postDelayed(
                        {
                            getBFImageVIew().startAnimation(getBeforeAfterViewWidth().toInt())
                        },
                        10
                    )
                } else {
                    getBFImageVIew().startAnimation(getBeforeAfterViewWidth().toInt())
                }
            }
        }
    }

    /**
     * 두 썸네일이 모두 준비되어 있으면 BeforeAfterImageView 쪽으로 전환하고 애니메이션을 시작한다.
     */
    fun showAfter() {
        // Requires both bitmaps. It hides the before/after view, shows the image view, and starts
        // the animation with the current width.
        state?.let {
            if (it.isComplete()) {
                ViewUtils2.hide(getBFImageVIew())
                ViewUtils2.show(getImageView())
                getBFImageVIew().startAnimation(getBeforeAfterViewWidth().toInt())
            }
        }
    }

    fun clearImages() {
        // Only stops the animation and leaves the bitmaps and Glide requests untouched.
        getBFImageVIew().cancelAnimation()
    }

    /**
     * 썸네일 로딩에 실패할 경우 afterThumbnailPath 로 표시
     */
    fun showPlaceholder(
        afterThumbnailPath: String,
        requestManager: h,
        asBitmap: Boolean
    ) {
        ViewUtils2.show(getImageView())
        ViewUtils2.hide(getBFImageVIew())
        // asBitmap only chooses whether Glide decodes to a Bitmap or to its default drawable. Both
        // paths show a gray placeholder while loading.
        if (asBitmap) {
            requestManager
                .asBitmap()
                .load(afterThumbnailPath)
                .placeholder(ColorDrawable(getImageView().context.getColor(R.color.gray70)))
                .into(getImageView())
        } else {
            requestManager
                .load(afterThumbnailPath)
                .placeholder(ColorDrawable(getImageView().context.getColor(R.color.gray70)))
                .into(getImageView())
        }
    }
}
