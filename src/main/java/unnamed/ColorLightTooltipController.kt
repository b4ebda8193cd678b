/*
 * Shows a one-time color light tooltip beside the take button on the camera screen. At
 * construction it gives the tooltip organizer a trigger that fires once the preview is active and
 * the camera has opened, gated by ColorLightCondition. It then waits for the organizer to choose
 * the ColorLight type, shows the tooltip on the main thread and installs a touch listener on a
 * click view. The tooltip is hidden either by a touch or after a 3 second delay, and hiding
 * disables the feature flag. Call dispose to drop the subscription.
 */
package unnamed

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
import com.linecorp.sodacam.android.utils.addTo
import io.reactivex.functions.BiFunction
import unnamed.TooltipOrganizerHolder as TooltipOrganizerProvider

class ColorLightTooltipController(private val activity: FragmentActivity, controller: CameraTakeController) {
    /**
     * Allows the tooltip only while the camera_colorlight flag is enabled and the front camera is
     * in use.
     */
    class ColorLightCondition(private val controller: CameraTakeController) : MainTooltipOrganizer.TooltipAvailability {
        override fun isAvailable(): Boolean {
            return FeatureFlags.isEnabled("camera_colorlight") &&
                    controller.isFrontCamera()
        }
    }

    companion object

    private val colorLightViewModel by lazy {
        ViewModelProvider(activity).get(ColorLightViewModel::class.java)
    }

    private val vipContentViewModel by lazy {
        ViewModelProvider(activity).get(VipContentViewModel::class.java)
    }

    private val cameraTakePreviewViewModel by lazy {
        ViewModelProvider(activity).get(CameraTakePreviewViewModel::class.java)
    }

    /**
     * Both views are looked up at construction, so the activity's layout must already contain them
     * or the !! throws.
     */
    private val clickView = activity.findViewById<View>(R.id.color_light_tooltip_click_view)!!
    private var tooltipView: View? = null
    private val tooltipStub = activity.findViewById<ViewStub>(R.id.color_light_tooltip_stub)!!
    private val disposables = CompositeDisposable()

    private val tooltipOrganizer = TooltipOrganizerProvider.getOrganizer()

    fun dispose() {
        disposables.dispose()
    }

    /**
     * Shared by the delayed hide and the touch path; disabling the flag makes ColorLightCondition
     * report false afterwards.
     */
    private val hideRunnable = Runnable {
        tooltipView?.visibility = View.GONE
        clickView.visibility = View.GONE
        FeatureFlags.disable("camera_colorlight")
    }

    init {
        // combineLatest emits only after both sources have emitted, and only active previews
        // count. The combined value is always true, so only the timing matters.
        tooltipOrganizer.bindColorLightTooltipTrigger(
            Observable.combineLatest(
                cameraTakePreviewViewModel.observeActive().filter { it },
                controller.getCameraOpenedSubject(),
                BiFunction<Boolean, Unit, Boolean> { _, _ -> true }
            ),
            ColorLightCondition(controller)
        )

        // take(1) limits this controller to showing the tooltip once, even if the organizer picks
        // ColorLight again.
        tooltipOrganizer
            .getTooltipResult()
            .filter { it == MainTooltipOrganizer.TooltipType.ColorLight }
            .take(1L)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe {
                showTooltip()
                // Returning false lets the touch reach the views below. A touch while the tooltip
                // is visible cancels the pending delayed hide and hides at once.
                clickView.setOnTouchListener { _, _ ->
                    tooltipView?.let {
                        if (it.visibility == View.VISIBLE) {
                            DelayedRunner.cancel(hideRunnable)
                            hideRunnable.run()
                        }
                    }
                    false
                }
            }
            .addTo(disposables)
    }

    fun showTooltip() {
        // The stub is inflated only on the first call; later calls reuse the inflated view.
        val tooltipView = tooltipView ?: tooltipStub.inflate().also {
            tooltipView = it
        }

        val takeButton = activity.findViewById<View>(R.id.take_color_light_btn)!!
        // Positioning waits for a layout pass because the tooltip's height is only known after
        // layout; the listener removes itself after one run.
        tooltipView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {

                val params = (tooltipView!!.layoutParams as ViewGroup.MarginLayoutParams)
                val margin = takeButton.top + DensityUtils.dpToPx(14f)
                // Centers the tooltip on a point 14 dp below the button's top. For example, a top
                // of 800 px, 14 dp = 42 px and a height of 60 give a top margin of 812.
                params.topMargin = margin - (tooltipView!!.height / 2)
                tooltipView!!.visibility = View.VISIBLE
                clickView.visibility = View.VISIBLE

                // 혹시그냥 지나치면 숨긴다
                DelayedRunner.postDelayed(hideRunnable, 3000L)
                tooltipView!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }
}
