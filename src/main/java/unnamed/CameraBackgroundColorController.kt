/*
 * Runs a grid of six colour-option images that picks the camera's background colour. A tap stores
 * the colour in the activity-scoped ColorLightViewModel, marks its image selected, sends an
 * analytics event and schedules the grid to hide. The view model's selectedColorStream also drives
 * the selection, and that subscription is dropped on detach and rebuilt on reattach.
 * setGridVisible shows the grid only after a layout pass, refreshing selection and VIP badges
 * first, and hides it through gridLayoutAnimator. The animator's callbacks report grid visibility
 * to VerticalMenuViewModel.
 */
package unnamed

import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.linecorp.sodacam.android.camera.model.CameraModel
import com.linecorp.sodacam.android.camera.view.verticallayout.VerticalMenuViewModel
import com.linecorp.sodacam.android.camera.viewmodel.BackgroundColorOption
import com.linecorp.sodacam.android.camera.viewmodel.ColorLightViewModel
import com.linecorp.sodacam.android.sodacam.databinding.CameraBackgroundColorOptionLayoutBinding
import io.reactivex.disposables.CompositeDisposable as DisposableBag

class CameraBackgroundColorController(
    private val binding: CameraBackgroundColorOptionLayoutBinding,
    private val cameraModel: CameraModel,
) {
    /**
     * Holds the selectedColorStream subscription; the attach listener checks its size to decide
     * whether to subscribe again.
     */
    private val disposables = DisposableBag()

    /**
     * Although lazy, it is first read by observeOptions in init, so it is created while the
     * controller is built.
     */
    private val colorLightViewModel: ColorLightViewModel by lazy {
        ViewModelProvider(hostActivity)[ColorLightViewModel::class.java]
    }

    /**
     * The cast means the binding must be inflated with a FragmentActivity context; any other
     * context throws ClassCastException here and in the view-model lookups.
     */
    private val hostActivity: FragmentActivity
        get() = binding.root.context as FragmentActivity

    private val verticalMenuViewModel: VerticalMenuViewModel =
        ViewModelProvider(hostActivity)[VerticalMenuViewModel::class.java]

    /**
     * mapOf keeps insertion order, and updateVipVisibility depends on it: the n-th value here
     * matches the n-th badge in optionImageViews.
     */
    private val optionViews: Map<View, BackgroundColorOption> = mapOf(
        binding.sixthColorOption.colorOptionImage to BackgroundColorOption.YELLOW,
        binding.fifthColorOption.colorOptionImage to BackgroundColorOption.WHITE,
        binding.secondColorOption.colorOptionImage to BackgroundColorOption.PINK,
        binding.fourthColorOption.colorOptionImage to BackgroundColorOption.SKY_BLUE,
        binding.firstColorOption.colorOptionImage to BackgroundColorOption.BLUE,
        binding.thirdColorOption.colorOptionImage to BackgroundColorOption.PURPLE,
    )

    // Badge views in the same order as the entries of optionViews
    private val optionImageViews: List<ImageView> = listOf(
        binding.sixthColorOption.vipIcon,
        binding.fifthColorOption.vipIcon,
        binding.secondColorOption.vipIcon,
        binding.fourthColorOption.vipIcon,
        binding.firstColorOption.vipIcon,
        binding.thirdColorOption.vipIcon,
    )

    /**
     * The callbacks only forward grid visibility: onShowing reports true, while onHidden and
     * onCollapsedImmediately both report false.
     */
    private val gridLayoutAnimator: ViewResizer = ViewResizer(
        binding.colorParent,
        2,
        3,
        40.0f,
        40.0f,
        5000L,
        object : ViewResizer.Callback2 {
            override fun onHidden() {
                verticalMenuViewModel.setColorLightGridVisible(false)
            }

            override fun onShowing() {
                verticalMenuViewModel.setColorLightGridVisible(true)
            }

            override fun onCollapsedImmediately() {
                verticalMenuViewModel.setColorLightGridVisible(false)
            }
        }
    )

    /**
     * Set by setGridVisible: false when a show starts, true just before hideLayout is called.
     */
    private var gridHidden: Boolean = false

    init {
        bindClickListeners()
        observeOptions()
        // clear() disposes the subscription but leaves the bag reusable. The size check stops the
        // subscription made in init from being doubled on the first attach, since the bag already
        // holds it then.
        binding.root.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                if (disposables.size() == 0) observeOptions()
            }

            override fun onViewDetachedFromWindow(v: View) {
                disposables.clear()
            }
        })
        // Badges are set before the images so each option starts with its badge state and
        // drawable.
        updateVipVisibility()
        updateImageResources()
    }

    private fun bindClickListeners() {
        optionViews.keys.forEach { view ->
            view.setOnClickListener {
                // The lookup uses the same key the listener was bound to, so the WHITE fallback
                // only satisfies the nullable map get.
                val option = optionViews[view] ?: BackgroundColorOption.WHITE
                AnalyticsLogger.sendEvent("camera", "colorlight", "color", "CLC:${option.nClick}")
                selectOption(option)
                // The model and views are updated first; the grid is then only scheduled to hide,
                // not hidden at once.
                gridLayoutAnimator.scheduleHide()
            }
        }
    }

    private fun observeOptions() {
        disposables.add(
            colorLightViewModel.selectedColorStream.subscribe { option ->
                setSelectedView(findViewForOption(option))
            }
        )
    }

    /**
     * Updates the view at once rather than waiting for the stream. If the stream then emits this
     * colour, setSelectedView repeats with the same view and leaves the same state.
     */
    private fun selectOption(option: BackgroundColorOption) {
        colorLightViewModel.setSelectedColor(option)
        setSelectedView(findViewForOption(option))
    }

    /**
     * An option with no entry falls back to the sixth option's image, which is mapped to YELLOW.
     */
    private fun findViewForOption(option: BackgroundColorOption): View {
        return optionViews.entries.firstOrNull { it.value == option }?.key
            ?: binding.sixthColorOption.colorOptionImage
    }

    private fun setSelectedView(view: View) {
        // Clears every image before selecting one, so exactly one option is selected at a time.
        optionViews.keys.forEach { option ->
            option.isSelected = false
        }
        view.isSelected = true
        // Reapplies each option's selectorDrawableRes after the selection change.
        updateImageResources()
    }

    private fun updateImageResources() {
        // Keys that are not ImageViews are skipped by the safe cast.
        optionViews.entries.forEach { (view, option) ->
            (view as? ImageView)?.setImageResource(option.selectorDrawableRes)
        }
    }

    private fun updateVipVisibility() {
        optionImageViews.forEach { it.visibility = View.GONE }
        // Pairs by index: PINK is the third entry, so when it is VIP the badge at index 2,
        // secondColorOption.vipIcon, is shown.
        optionViews.values.forEachIndexed { index, option ->
            if (option.isVip) {
                optionImageViews[index].visibility = View.VISIBLE
            }
        }
    }

    fun setGridVisible(visible: Boolean) {
        if (visible) {
            // A grid the animator already reports as visible is left alone, so repeated show calls
            // add no listeners.
            if (!gridLayoutAnimator.isVisible) {
                binding.colorParent.viewTreeObserver.addOnGlobalLayoutListener(
                    object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            // The listener removes itself first, so it runs once per show instead
                            // of on every later layout.
                            binding.colorParent.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            setSelectedView(findViewForOption(colorLightViewModel.selectedColor))
                            updateVipVisibility()
                            gridLayoutAnimator.startShowAfterLayout()
                        }
                    }
                )
                // INVISIBLE keeps the grid in the layout pass without drawing it. requestLayout
                // forces the pass that fires the listener above, so selection and badges are
                // current before the show starts.
                binding.colorParent.visibility = View.INVISIBLE
                binding.colorParent.requestLayout()
                gridHidden = false
            }
        } else {
            // Once the grid is GONE, more hide calls do nothing.
            if (binding.colorParent.visibility != View.GONE) {
                gridHidden = true
                gridLayoutAnimator.hideLayout(gridHidden)
            }
        }
    }
}
