/*
 * Draws one Lottie animation per detected face inside a tooltip layout, sized and placed from that
 * face's key points mapped onto the preview bounds. updateFaces makes the number of animation
 * views equal the face count by adding or removing views at the end of the list. show then sets
 * the animation on every view and positions and plays it, either for one face id or, with the
 * default -2, for every face. Views hide themselves when their animation ends, and release resets
 * them and drops the face data.
 */
package unnamed

import unnamed.EventSignal as FaceDetectResult2
import android.animation.Animator
import android.animation.AnimatorListenerAdapter as SimpleAnimatorListener
import com.linecorp.sodacam.android.ep.photo.PhotoEditView as PreviewProvider
import android.graphics.RectF
import android.view.View
import android.view.ViewGroup
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.RenderMode
import com.linecorp.kuru.impl.FaceData
import com.linecorp.sodacam.android.ep.common.face.FaceTooltipLayout
import com.linecorp.sodacam.android.ep.common.face.FaceTooltipType
import kotlin.math.max
import kotlin.math.min
import unnamed.GuideLifecycle as TouchHandler

class FaceTooltipPresenter(
    private val tooltipLayout: FaceTooltipLayout,
    private val previewProvider: PreviewProvider
) : TouchHandler {

    companion object {
        /**
         * Upper bound on an animation view's side; positionAnimation scales it by the preview's
         * current zoom.
         */
        private val MAX_SIZE = DimensionUtils.dpToPx(300)
    }

    private var faceData: FaceDetectResult2 = FaceDetectResult2.empty()

    private val animationViews: ArrayList<LottieAnimationView> = arrayListOf()

    /**
     * Both onAnimationEnd overloads hide the view, so a finished animation does not stay on
     * screen.
     */
    private class AnimationEndListener(private val view: LottieAnimationView) : SimpleAnimatorListener() {
        override fun onAnimationEnd(animation: Animator) {
            view.visibility = View.GONE
        }

        override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
            view.visibility = View.GONE
        }
    }

    fun hide() {
        pauseAnimations()
        tooltipLayout.visibility = View.GONE
    }

    /** The photo's detected faces, which the face tooltip points at (updateFaces). */
    fun setFaceResult(result: FaceDetectResult2) = updateFaces(result)

    fun updateFaces(faceData: FaceDetectResult2) {
        this.faceData = faceData
        // An empty result leaves the existing views in place; only the stored faceData changes,
        // which makes show do nothing.
        if (!faceData.isEmpty()) {
            // At most one of the two loops runs. With 3 faces and 1 view, 2 views are added; with
            // 1 face and 3 views, the last 2 are removed. New views start at width and height 0
            // until positionAnimation sizes them.
            for(i in 0 until faceData.faceCount() - animationViews.size) {
                createAnimationView().also {
                    animationViews.add(it)
                    tooltipLayout.addView(it, 0, 0)
                }
            }

            for (i in 0 until animationViews.size - faceData.faceCount()) {
                animationViews.removeLastOrNull()?.let {
                    resetAnimation(it)
                    tooltipLayout.removeView(it)
                }
            }
        }
    }

    fun setAnimationType(type: FaceTooltipType) {
        animationViews.forEachIndexed { _, item ->
            item.setAnimation(type.resId)
            item.animation
        }
    }

    /**
     * -2 selects every face; any other negative id does nothing.
     */
    fun show(type: FaceTooltipType, faceId: Int = -2) {
        if (!faceData.isEmpty() && (faceId >= 0 || faceId == -2)) {
            pauseAnimations()
            setAnimationType(type)
            tooltipLayout.visibility = View.VISIBLE
            if (faceId != -2) {
                positionAnimation(faceId)
                playAnimationAt(faceId)
            } else {
                for (realFaceId in faceData.faceIds()) {
                    positionAnimation(realFaceId)
                    playAnimationAt(realFaceId)
                }
            }
        }
    }

    private fun playAnimationAt(faceId: Int) {
        // faceId is used as an index into the view list, and ids beyond it are skipped. Visibility
        // and playback are posted to the view's queue, so they run after this call returns.
        animationViews.getOrNull(faceId)?.let { view ->
            view.post {
                view.visibility = View.VISIBLE
                view.playAnimation()
            }
        }
    }

    private fun positionAnimation(faceId: Int) {
        if (faceId != FaceData.INVALID_FACE_ID) {
            // If the key points for the id cannot be read, the face is left unpositioned.
            val keyPoints = try {
                faceData.keyPoints(faceId)
            } catch (e: Exception) {
                return
            }
            // The code treats these values as box edges in a -1..1 space with y growing upward, so
            // h is negated and top is flipped below.
            val top = keyPoints[49]
            val bottom = keyPoints[17]
            val right = keyPoints[0]
            val left = keyPoints[32]
            val rect = RectF(left, top, right, bottom)
            val w = rect.width() / 2.0f
            val h = -rect.height() / 2.0f
            val previewRect = previewProvider.getBounds()
            val scaleFactor = previewProvider.getTextureView().getCurrentScale()
            val horizontalPixels = w * previewRect.width()
            val verticalPixels = h * previewRect.height()
            // The side is twice the larger of the face's pixel width and height, capped at
            // MAX_SIZE times the zoom. A face 100 px wide and 120 px high with a 900 px cap gives
            // 240.
            val size = MathUtils.roundToInt(horizontalPixels * 2.0f)
            val finalSize =
                min(
                    (MAX_SIZE * scaleFactor).toInt(),
                    max(size, (2.0f * verticalPixels).toInt())
                )
            // Half the room the view has beyond the face. A 240 side and a 120 px face give 60,
            // which shifts the view up and left around the face.
            val margin =
                (finalSize - min(
                    MAX_SIZE * scaleFactor,
                    Math.max(horizontalPixels, verticalPixels)
                )) / 2

            animationViews.getOrNull(faceId)?.let { item ->
                val marginLayoutParams = item.layoutParams as ViewGroup.MarginLayoutParams
                marginLayoutParams.width = finalSize
                marginLayoutParams.height = finalSize
                item.layoutParams = marginLayoutParams

                item.translationX =
                    previewRect.left + normalizeToUnit(rect.left) * previewRect.width() -
                            margin

                // The normalized top is flipped because preview y grows downward. The vertical
                // shift is 1.5 times margin, against 1 times horizontally.
                item.translationY =
                    previewRect.top + (1.0f - normalizeToUnit(rect.top)) * previewRect.height() -
                            margin * 1.5f

            }
        }
    }

    /**
     * Maps -1..1 to 0..1; for example, -0.5 becomes 0.25.
     */
    private fun normalizeToUnit(f: Float) = (f + 1f) / 2f


    override fun onStart() {
        super.onStart()

    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Clears the face data and the view list, so the next updateFaces starts from no views.
     */
    override fun release() {
        animationViews.forEach {
            resetAnimation(it)
        }
        faceData = FaceDetectResult2.empty()
        animationViews.clear()
    }

    private fun pauseAnimations() {
        animationViews.forEach {
            if(it.isAnimating) {
                it.pauseAnimation()
            }
        }
    }

    /**
     * Pausing and then setting progress to 0 rewinds the animation to its first frame.
     */
    private fun resetAnimation(view: LottieAnimationView) {
        if (view.isAnimating) {
            view.pauseAnimation()
        }
        view.progress = 0f
    }

    private fun createAnimationView(): LottieAnimationView {
        return LottieAnimationView(tooltipLayout.context).apply {
            repeatCount = 0
            renderMode = RenderMode.HARDWARE
            addAnimatorListener(AnimationEndListener(this))
        }
    }

}
