/*
 * Shows the color light tooltip on the camera screen at most once per instance and hides it after
 * three seconds or on the first touch. The init block registers a trigger with the shared tooltip
 * organizer, then waits for the organizer to pick the color light tooltip. showTooltip inflates
 * and positions the view, and hideTooltipLambda hides it and resets the "camera_colorlight" flag
 * that makes it available. dispose drops the organizer subscription.
 */
package unnamed

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.ViewTreeObserver
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.linecorp.sodacam.android.camera.controller.CameraTakeController
import com.linecorp.sodacam.android.camera.tooltip.MainTooltipOrganizer
import com.linecorp.sodacam.android.camera.view.centerlayout.CameraTakePreviewViewModel
import com.linecorp.sodacam.android.camera.viewmodel.ColorLightViewModel
import com.linecorp.sodacam.android.vip.VipContentViewModel
import com.fendezo.soda.android.R
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import androidx.compose.ui.unit.dp

class ColorLightTooltip(
    private val activity: FragmentActivity,
    controller: CameraTakeController
) {

    private val colorLightViewModel by lazy {
        createColorLightViewModel()
    }

    private val vipViewModel by lazy {
        createVipViewModel()
    }

    private val cameraViewModel by lazy {
        createCameraViewModel()
    }

    private var tooltipView: View? = null
    private val clickView: View = activity.findViewById(R.id.color_light_tooltip_click_view)!!
    private val tooltipStub: ViewStub = activity.findViewById(R.id.color_light_tooltip_stub)!!
    private val disposables = CompositeDisposable()
    private val tooltipOrganizer = TooltipOrganizerHolder.getOrganizer()
    /**
     * One instance, so the same object can be posted with a delay and later removed before it is
     * run directly.
     */
    private val hideRunnable = Runnable { hideTooltipLambda() }

    init {
        // Only true values pass, so the trigger waits until the preview is shown.
        val tooltipVisible = cameraViewModel.visibleObservable.filter { it }
        // combineLatest emits only after both the visible preview and the camera-opened subject
        // have emitted, and again on each later emission. isAvailable needs the flag set and the
        // back camera.
        tooltipOrganizer.bindColorLightTooltipTrigger(
            Observable.combineLatest(
                tooltipVisible,
                controller.getCameraOpenedSubject(),
                BiFunction<Boolean, Unit, Boolean> { _, _ -> true },
            ),
            object : MainTooltipOrganizer.TooltipAvailability {
                override fun isAvailable() = TagStore.getFlag("camera_colorlight") && !controller.isFrontCamera()
            })
        // take(1) shows the tooltip at most once, even if the organizer picks it again.
        tooltipOrganizer.getTooltipResult()
            .filter { it == MainTooltipOrganizer.TooltipType.ColorLight }
            .take(1)
            .composeObservableObserveOnMain()
            .subscribe {
                showTooltipAndListen(it)
            }.addToDisposables(disposables)
    }

    private fun createCameraViewModel(): CameraTakePreviewViewModel {
        return ViewModelProvider(activity)
            .get(CameraTakePreviewViewModel::class.java)
    }

    private fun createColorLightViewModel(): ColorLightViewModel {
        return ViewModelProvider(activity).get(ColorLightViewModel::class.java)
    }

    private fun createVipViewModel(): VipContentViewModel {
        return ViewModelProvider(activity).get(VipContentViewModel::class.java)
    }

    private fun showTooltipAndListen(
        tooltipUnit: MainTooltipOrganizer.TooltipType
        ) {
        showTooltip()

        clickView.setOnTouchListener { v, event ->
            onTooltipTouch(v, event)
        }
    }

    private fun hideTooltipLambda() {
        tooltipView?.visibility = GONE_VISIBILITY
        clickView.visibility = GONE_VISIBILITY
        TagStore.resetFlag("camera_colorlight")
    }

    fun onTooltipTouch(view: View, event: MotionEvent): Boolean {
        // The pending delayed hide is removed first, so it cannot run a second time.
        if (tooltipView?.visibility == View.VISIBLE) {
            HandlerUtils.removeCallbacks(hideRunnable)
            hideRunnable.run()
        }
        // Returning false leaves the touch unconsumed, so it still reaches the views beneath.
        return false
    }

    fun dispose() {
        disposables.clear()
    }

    fun showTooltip() {
        val tooltipView = tooltipView ?: tooltipStub.inflate()
        this.tooltipView = tooltipView

        val button = activity.findViewById<View>(R.id.take_color_light_btn)
        // Positioning needs the tooltip's measured height, so it waits for a layout pass and then
        // removes the listener to run once.
        tooltipView.viewTreeObserver.addOnGlobalLayoutListener(
            object: ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    tooltipView.apply {
                        val params = layoutParams as ViewGroup.MarginLayoutParams
                        // For density 3, button top 300 px and tooltip height 60 px, the margin is
                        // 300 + 42 - 30 = 312 px.
                        params.topMargin = button.top + (14f * activity.resources.displayMetrics.density).toInt() - tooltipView!!.height / 2
                        visibility = View.VISIBLE
                        clickView.visibility = View.VISIBLE
                        HandlerUtils.postDelayed(hideRunnable, 3000)
                    }
                    tooltipView.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                }
            })
    }

    companion object {
        const val GONE_VISIBILITY = View.GONE
    }
}
