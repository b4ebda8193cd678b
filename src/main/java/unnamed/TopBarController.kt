/*
 * Runs the gallery screen's top bar: it binds the list and share buttons and the count label,
 * fades the bar out or in as the view model's fullMode stream changes, and hides or shows the
 * count as confirmModeSubject emits. A GalleryActionController must be attached before a
 * shared-photo mode change or a list-button click, because both reach it with !!. The count label
 * shows the current item's number within the current tab, or the edit-saved state while
 * isConfirmMode is set.
 */
package unnamed

import android.animation.ArgbEvaluator
import android.animation.FloatEvaluator
import android.animation.ValueAnimator
import android.app.Activity
import android.view.View
import android.widget.TextView
import com.linecorp.sodacam.android.gallery.galleryend.model.GalleryViewModel
import com.fendezo.soda.android.R
import io.reactivex.subjects.PublishSubject
import java.util.Locale
import unnamed.AnalyticsLogger as Analytics

class TopBarController(
    private val owner: Activity,
    private val topView: View,
    private val viewModel: GalleryViewModel
) {
    /**
     * Null until attachController; the share click skips its call while null, but the other calls
     * require it.
     */
    private var controller: GalleryActionController? = null
    private var countText: TextView? = null
    private var galleryListButton: View? = null
    private var shareButton: View? = null
    /**
     * Carries values to onSharedPhotoModeChanged through the filter set up in init, so repeating a
     * value, such as two emitConfirmMode(true) calls, acts only once.
     */
    private val confirmModeSubject =
        PublishSubject.create<Boolean>()
    /**
     * Kept so the next mode change can cancel a fade that is still running before it starts the
     * opposite one.
     */
    private var alphaAnimator: ValueAnimator? = null
    private var colorAnimator: ValueAnimator? = null

    private fun cancelRunningAnimators() {
        alphaAnimator?.cancel()
        colorAnimator?.cancel()
    }

    /**
     * Registered with the controller in attachController; the count is refreshed only when
     * onItemsUpdated reports true or the item changes.
     */
    private val controllerListener: ControllerListener = object : ControllerListener {
        override fun onItemsUpdated(updated: Boolean) {
            if (updated) {
                updateCountText()
            }
        }

        override fun onShowTopView() {
            topView.visibility = View.VISIBLE
        }

        override fun onScrollStarted() {}
        override fun onScrollFinished() {}
        override fun onItemChanged() {
            updateCountText()
        }

        override fun onShareRequested() {
            if (viewModel.runFromSendAction) {
            }
        }
    }

    /**
     * Views are bound before the streams are subscribed, so any handler that touches countText
     * finds it already set.
     */
    init {
        bindViews(topView, viewModel)
        viewModel.fullMode.distinctUntilChanged().subscribe { confirmMode: Boolean ->
            onConfirmModeChanged(
                confirmMode
            )
        }
        // Handled on the main thread, so emitConfirmMode may be called from any thread while the
        // views are only touched there.
        confirmModeSubject.distinctUntilChanged().observeOn(UiSchedulers.mainThread())
            .subscribe { showSharedPhoto: Boolean ->
                onSharedPhotoModeChanged(
                    showSharedPhoto
                )
            }
    }

    private fun fadeBackgroundColor(valueAnimator: ValueAnimator) {
        val color = valueAnimator.animatedValue as Int
        topView.setBackgroundColor(color)
        // 0 is the fade-out's end value, so the bar leaves layout at the end of the fade; a fade
        // cancelled midway leaves it visible.
        if (color == 0) {
            topView.visibility = View.GONE
        }
    }

    private fun animateAlpha(valueAnimator: ValueAnimator) {
        val value = valueAnimator.animatedValue as Float
        topView.alpha = value
    }

    private fun setBackgroundColorAnimated(valueAnimator: ValueAnimator) {
        topView.setBackgroundColor(valueAnimator.animatedValue as Int)
    }

    private fun setAlphaAnimated(valueAnimator: ValueAnimator) {
        val value = valueAnimator.animatedValue as Float
        topView.alpha = value
    }

    /**
     * Fades out only when fullMode turns on outside confirm mode; every other value, including
     * true while isConfirmMode is set, fades in.
     */
    private fun onConfirmModeChanged(showConfirm: Boolean) {
        if (showConfirm && !viewModel.isConfirmMode) {
            topView.clearAnimation()
            cancelRunningAnimators()
            val widthValueAnimator = ValueAnimator()
            alphaAnimator = widthValueAnimator
            // The fade-out lasts 200 ms: alpha goes from 0.95 to 0 and the background from opaque
            // white (-0x1) to transparent 0.
            widthValueAnimator.setFloatValues(0.95f, 0.0f)
            widthValueAnimator.setEvaluator(FloatEvaluator())
            widthValueAnimator.addUpdateListener { valueAnimator: ValueAnimator ->
                setAlphaAnimated(
                    valueAnimator
                )
            }
            widthValueAnimator.setDuration(200)
            widthValueAnimator.start()

            val colorValueAnimator = ValueAnimator()
            colorAnimator = colorValueAnimator
            colorValueAnimator.setIntValues(-0x1, 0)
            colorValueAnimator.setEvaluator(ArgbEvaluator())
            colorValueAnimator.addUpdateListener { valueAnimator: ValueAnimator ->
                fadeBackgroundColor(
                    valueAnimator
                )
            }
            colorValueAnimator.setDuration(200)
            colorValueAnimator.start()
        } else {
            topView.clearAnimation()
            cancelRunningAnimators()
            // Made visible before animating, since a finished fade-out left the bar GONE; the
            // fade-in returns to alpha 0.95 and opaque white in 100 ms.
            topView.visibility = View.VISIBLE
            val widthValueAnimator = ValueAnimator()
            alphaAnimator = widthValueAnimator
            widthValueAnimator.setFloatValues(0.0f, 0.95f)
            widthValueAnimator.setEvaluator(FloatEvaluator())
            widthValueAnimator.addUpdateListener { valueAnimator: ValueAnimator ->
                animateAlpha(
                    valueAnimator
                )
            }
            widthValueAnimator.setDuration(100)
            widthValueAnimator.start()

            val colorValueAnimator = ValueAnimator()
            colorAnimator = colorValueAnimator
            colorValueAnimator.setIntValues(0, -0x1)
            colorValueAnimator.setEvaluator(ArgbEvaluator())
            colorValueAnimator.addUpdateListener { valueAnimator: ValueAnimator ->
                setBackgroundColorAnimated(
                    valueAnimator
                )
            }
            colorValueAnimator.setDuration(100)
            colorValueAnimator.start()
        }
    }

    /**
     * Stores the mode on the view model, hides the count label when true and shows it when false,
     * then tells the controller that focus changed.
     */
    private fun onSharedPhotoModeChanged(showSharedPhoto: Boolean) {
        viewModel.sharedPhotoMode = showSharedPhoto
        setCountVisible(showSharedPhoto)
        controller!!.notifyFocusChanged()
    }

    private fun bindViews(topView: View, viewModel: GalleryViewModel) {
        galleryListButton = topView.findViewById(R.id.gallery_view_top_btn_gallery_list)
        shareButton = topView.findViewById(R.id.gallery_view_top_btn_share)
        galleryListButton?.setOnClickListener { view: View? ->
            onGalleryListClicked(viewModel)
        }
        shareButton?.setOnClickListener { view: View? -> onShareClicked() }
        if (viewModel.runFromSendAction) {
            galleryListButton?.visibility = View.GONE
        }

        // Found before the updateCountText call below, which dereferences countText.
        countText = topView.findViewById(R.id.gallery_view_top_text_count)
        topView.visibility = View.VISIBLE
        updateCountText()
    }

    private fun onShareClicked() {
        controller?.notifyLoadStarted()
    }

    /**
     * Leaves confirm mode and emits false, which shows the count again if the last emitted value
     * was true, then returns to the camera.
     */
    private fun onGalleryListClicked(viewModel: GalleryViewModel) {
        Analytics.logEvent("galleryEnd", "top", "list")
        viewModel.isConfirmMode = false
        confirmModeSubject.onNext(false)
        controller!!.returnToCamera()
    }

    private fun setCountVisible(boolean: Boolean) {
        if (boolean) {
            countText!!.visibility = View.GONE
        } else {
            countText!!.visibility = View.VISIBLE
        }
    }

    fun onDetach() {}

    /**
     * Requires the list button and the count label in the bound layout; it gives the list button
     * the close drawable and turns the count into the edit-saved label.
     */
    fun showEditSavedState() {
        galleryListButton!!.setBackgroundResource(R.drawable.close)
        shareButton?.visibility = View.VISIBLE
        countText!!.setText(R.string.edit_saved)
        countText!!.visibility = View.VISIBLE
    }

    fun attachController(controller: GalleryActionController) {
        this.controller = controller
        controller.addListener(controllerListener.toActionListener())
    }

    /** The gallery end screen's names: the controller it listens to, the modes, the count. */
    fun setActionListener(controller: GalleryActionController) = attachController(controller)

    /**
     * Calls the handler directly on the caller's thread, skipping the subject's repeat filter and
     * the move to the main thread.
     */
    fun setSharedPhotoEditMode(sharedPhotoEditMode: Boolean) = onSharedPhotoModeChanged(sharedPhotoEditMode)

    /**
     * Emits true through confirmModeSubject, which hides the count label; the fades follow
     * fullMode, not this call.
     */
    fun showConfirmMode() = emitConfirmMode(true)

    fun refresh() = updateCountText()

    fun onResume() = updateCountText()

    /** Shows position (zero-based) as the current item in the count. */
    fun updateIndex(position: Int) = updateCountText(position)

    fun emitConfirmMode(confirmMode: Boolean) {
        confirmModeSubject.onNext(confirmMode)
    }

    /**
     * In confirm mode the edit-saved state is shown instead. Otherwise the label reads position
     * plus one over the list size, and maxIndex, when given, replaces the view model's position:
     * position 2 among 5 items gives "3/5", and a null or empty list gives "0/0".
     */
    fun updateCountText(maxIndex: Int? = null) {
        if (viewModel.isConfirmMode) {
            showEditSavedState()
            return
        }
        val list = viewModel.galleryItemModel.getItems(viewModel.galleryListTab)
        if (list != null && list.size > 0) {
            val text = String.format(
                Locale.getDefault(), "%d/%d", (maxIndex ?: viewModel.currentGalleryItemPosition) + 1, list.size
            )
            countText!!.text = text
        } else {
            countText!!.text =
                "0/0"
        }
    }

}
