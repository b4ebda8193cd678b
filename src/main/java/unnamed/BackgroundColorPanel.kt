/*
 * Drives a grid of six background-color options, each option image mapped to a
 * BackgroundColorOption. A click pushes the choice into ColorLightViewModel and highlights that
 * view, while the view model's option stream keeps the highlight in sync with changes from
 * elsewhere. A GridLayoutAnimator created in init animates the grid, and its listener sets the
 * colour-light grid's visibility on VerticalMenuViewModel. setVisible is the public entry point: showing waits
 * for the next layout pass before restoring the selection and VIP badges and starting the show
 * animation, while hiding is handed to the animator.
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
import io.reactivex.disposables.CompositeDisposable
import unnamed.ViewResizer as GridLayoutAnimator

class BackgroundColorPanel(
    private val binding: CameraBackgroundColorOptionLayoutBinding,
    private val model: CameraModel,
) {
    /**
     * Holds the subscription made in observeSelectedOption.
     */
    private val disposables = CompositeDisposable()
    private val lightViewModel by lazy { ViewModelProvider(activity).get(ColorLightViewModel::class.java) }
    /**
     * Resolved eagerly during construction; activity is a getter over binding, so it already works
     * here even though it is declared further down.
     */
    private val verticalMenuViewModel = ViewModelProvider(activity).get(VerticalMenuViewModel::class.java)
    /**
     * mapOf keeps insertion order, and updateVipBadges relies on it by pairing the nth option with
     * the nth entry of vipImageViews.
     */
    private val optionViews = mapOf(
        binding.sixthColorOption.colorOptionImage to BackgroundColorOption.YELLOW,
        binding.fifthColorOption.colorOptionImage to BackgroundColorOption.WHITE,
        binding.secondColorOption.colorOptionImage to BackgroundColorOption.PINK,
        binding.fourthColorOption.colorOptionImage to BackgroundColorOption.SKY_BLUE,
        binding.firstColorOption.colorOptionImage to BackgroundColorOption.BLUE,
        binding.thirdColorOption.colorOptionImage to BackgroundColorOption.PURPLE
    )
    /**
     * Must list the same options in the same order as optionViews, or badges land on the wrong
     * colors.
     */
    private val vipImageViews = listOf(
        binding.sixthColorOption.vipBadge,
        binding.fifthColorOption.vipBadge,
        binding.secondColorOption.vipBadge,
        binding.fourthColorOption.vipBadge,
        binding.firstColorOption.vipBadge,
        binding.thirdColorOption.vipBadge
    )
    private lateinit var gridLayoutAnimator: GridLayoutAnimator
    private var hidden = false

    init {
        // The grid counts as visible from the start of its show animation; hiding it, animated or
        // at once, switches that off.
        val listener = object : GridLayoutAnimator.Callback2 {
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

        with(binding.colorOptionLayout) {
            // The listener is passed in here, so the grid's visibility follows the animator's callbacks from the
            // first animation on.
            gridLayoutAnimator = GridLayoutAnimator(
                this, 2, 3, 40f, 40f, 5000L, listener
            )
        }

        bindClickListeners()
        observeSelectedOption()
        binding.root.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                if (disposables.size() == 0) observeSelectedOption()
            }

            override fun onViewDetachedFromWindow(v: View) {
                disposables.clear()
            }
        })
        updateVipBadges()
        // Runs last so every option view has its selector drawable even before any selection has
        // been made.
        updateOptionImages()
    }

    private val activity: FragmentActivity get() = binding.root.context as FragmentActivity

    /**
     * Reverse lookup from an option to its view; an option with no view falls back to the yellow
     * view, so callers always get a view.
     */
    private fun findOptionView(option: BackgroundColorOption): View =
        optionViews.filter { it.value == option }.keys.firstOrNull()
            ?: binding.sixthColorOption.colorOptionImage

    private fun bindClickListeners() {
        optionViews.keys.forEach { optionView ->
            optionView.setOnClickListener {
                val selected = optionViews[optionView] ?: BackgroundColorOption.WHITE
                AnalyticsLogger.sendClickEvent("camera", "colorlight", "color", "CLC:${selected.nClick}")

                // The selection is applied before the animator reacts to the click, so the right
                // view is already highlighted while the grid animates.
                selectOption(selected)
                gridLayoutAnimator.scheduleHide()
            }
        }
    }

    private fun observeSelectedOption() {
        // Fires for every emitted option, including changes made outside this panel, and moves the
        // highlight to match.
        disposables.add(lightViewModel.selectedColorStream.subscribe { option ->
            setSelectedView(findOptionView(option!!))
        })
    }

    private fun selectOption(option: BackgroundColorOption) {
        lightViewModel.setSelectedColor(option)
        setSelectedView(findOptionView(option))
    }

    private fun setSelectedView(view: View) {
        // Every option is cleared first, so exactly one view ends up selected.
        optionViews.keys.forEach { optionView ->
            optionView.isSelected = false
        }

        view.isSelected = true

        updateOptionImages()
    }

    private fun updateOptionImages() {
        // Keys that are not ImageViews are skipped by the safe cast.
        optionViews.forEach { (view, option) ->
            (view as? ImageView)?.setImageResource(option.selectorDrawableRes)
        }
    }

    private fun updateVipBadges() {
        // All badges are hidden first, so a badge never stays visible on an option that is no
        // longer VIP.
        vipImageViews.forEach { it.visibility = View.GONE }
        optionViews.values.forEachIndexed { index, option ->
            if (option.isVip) {
                vipImageViews[index].visibility = View.VISIBLE
            }
        }
    }

    fun setVisible(visible: Boolean) {
        if (visible) {
            // Skipped while the animator is already shown, so repeated calls don't queue more
            // layout listeners.
            if (!gridLayoutAnimator.isVisible()) {
                // The listener removes itself on its first callback, so the restore-and-show
                // sequence runs once per show request.
                binding.colorOptionLayout.viewTreeObserver.addOnGlobalLayoutListener(object :
                    ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        binding.colorOptionLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)

                        val selectedOption = lightViewModel.getSelectedColor()
                        val selectedView = findOptionView(selectedOption)
                        setSelectedView(selectedView)

                        updateVipBadges()

                        gridLayoutAnimator.startShowAfterLayout()
                    }
                })

                // INVISIBLE keeps the grid in the layout without drawing it, and requestLayout
                // forces the pass that triggers the listener above.
                binding.colorOptionLayout.visibility = View.INVISIBLE
                binding.colorOptionLayout.requestLayout()
                hidden = false
            }
        } else { // gone
            // Nothing happens when the grid is already GONE.
            if (binding.colorOptionLayout.visibility != View.GONE) {
                hidden = true
                gridLayoutAnimator.hideLayout(hidden)
            }
        }
    }
}
