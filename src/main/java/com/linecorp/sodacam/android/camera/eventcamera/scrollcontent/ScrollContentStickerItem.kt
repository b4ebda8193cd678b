/*
 * Shows one sticker entry in a scrolling list: a thumbnail loaded through Glide at a scaled square
 * size, plus a spinning progress view while the item's status reports downloading. The constructor
 * sizes the item and progress views from the scale factor. Each bind loads the image, points
 * clicks at the listener's onScrollTo for the bound position, and then either starts or cancels
 * one rotation animator. That animator is created on the first downloading bind and reused for the
 * life of the holder.
 */
package com.linecorp.sodacam.android.camera.eventcamera.scrollcontent

import android.animation.ObjectAnimator
import android.app.Activity
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.bumptech.glide.Glide
import com.fendezo.soda.android.R
import unnamed.DensityUtils
import unnamed.DeviceUtils2
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions as DrawableTransitions
import com.bumptech.glide.request.RequestOptions as GlideRequestOptions
import unnamed.ScrollContentListener
import com.linecorp.sodacam.android.camera.widget.ViewUtils as SeekBarProgressSetter
import unnamed.SizeTransformation
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory as TransitionFactory
import unnamed.ViewUtils2
import kotlin.math.roundToInt

class ScrollContentStickerItem(itemView: View, private val scale: Float) : ScrollContentItem(itemView) {

    private val thumbView: ImageView = itemView.findViewById<ImageView>(R.id.iv_thumb)!!
    private val progressView: ProgressBar = itemView.findViewById<ProgressBar>(R.id.progress)!!
    private val debugIdView: TextView = itemView.findViewById<TextView>(R.id.tv_debug_content_id)!!

    /**
     * 66 units times the scale, rounded; for example, scale 1.5 gives 99 px. Glide's transform and
     * override both use it, so the image is requested and transformed at one square size.
     */
    private val sizePx = (scale * 66f).roundToInt()
    private val glideRequest = GlideRequestOptions()
        .transform(SizeTransformation(sizePx))
        .override(sizePx)
    private var animator : ObjectAnimator? = null

    init {
        // Passes the larger of one fifth of the smaller display side and sizePx. For example, with
        // a smaller side of 1080 and a sizePx of 99, the result is 216.
        SeekBarProgressSetter.setSize(itemView, maxOf(DeviceUtils2.getMinDisplaySize(itemView.context) / 5, sizePx))
        SeekBarProgressSetter.setSize(progressView, (scale * 66f).roundToInt())
    }

    override fun bind(item: ScrollContent, position: Int, listener: ScrollContentListener?) {

        // Skip binding while the hosting activity is destroyed or finishing
        val activity = (itemView.context as? Activity)
        // A context that is not an Activity counts as usable. Glide refuses to start loads for a
        // destroyed activity, so the early return avoids that failure.
        val canUseContext = (activity == null || !activity.isDestroyed)
                && (itemView.context as? Activity)?.isFinishing != true
        if (!canUseContext) return

        with(thumbView) {
            Glide.with(itemView.context)
                .load(item.getThumbUrl())
                .apply(glideRequest)
                .transition(DrawableTransitions.withCrossFade(
                    TransitionFactory.Builder()
                    .setCrossFadeEnabled(true)
                    .build()))
                .into(this)
        }

        // The listener is replaced on every bind, so it captures the position currently bound. If
        // the listener is null, clicks do nothing.
        itemView.setOnClickListener { v -> dispatchClick(listener, position, v) }

        ViewUtils2.hide(debugIdView)
        if (item.getStatus().isDownloading()) {
            progressView.visibility = View.VISIBLE
            // The animator is created only once and kept between binds, so a recycled holder does
            // not stack animators on the same view.
            if (animator == null) {
                createAnimator()
            }
            // The start is posted to the view's message queue, so it runs after this bind returns
            // rather than inside it.
            itemView.post { startAnimator() }
        } else {
            progressView.visibility = View.GONE
            // The call does nothing if no download was ever shown. The animator is kept, so a
            // later downloading bind reuses it.
            animator?.cancel()
        }

    }

    /**
     * Spins the progress view one full turn every 500 ms at constant speed, restarting from 0
     * degrees and repeating without end until cancelled.
     */
    private fun createAnimator() {
        animator = ObjectAnimator.ofFloat(progressView, "rotation", 0f, 360f)
        animator?.let {
            it.interpolator = LinearInterpolator()
            it.repeatCount = ObjectAnimator.INFINITE
            it.repeatMode = ObjectAnimator.RESTART
            it.duration = 500;
        }
    }

    private fun startAnimator() {
        animator?.start()
    }

    companion object {

        private fun dispatchClick(
            listener: ScrollContentListener?,
            position: Int,
            v: View
        ) {
            listener?.onScrollTo(position)
        }
    }

}
