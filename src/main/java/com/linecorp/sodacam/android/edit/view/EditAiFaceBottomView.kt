/*
 * Hosts the AI face edit panel by inflating a layout whose ComposeView renders EditAiFaceUI,
 * driven by an AiFaceViewModel shared at activity scope. The view is its own LifecycleOwner and
 * mirrors the events of whatever lifecycle it observes, so coroutines in lifecycleScope follow
 * that owner. processScheme starts collecting the view model's state with a collector that applies
 * a deep-link target. That job is replaced on each call and cancelled when the view is hidden or
 * when the collector has handled a Success state.
 */
package com.linecorp.sodacam.android.edit.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.RequestManager
import com.linecorp.sodacam.android.edit.aiface.AiFaceViewModel
import com.linecorp.sodacam.android.edit.view.aiface.EditAiFaceUI
import com.fendezo.soda.android.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class EditAiFaceBottomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LifecycleOwner, LifecycleEventObserver {

    /**
     * The lifecycle only moves when events are forwarded through onStateChanged, and
     * lifecycleScope jobs are cancelled once it reaches DESTROYED.
     */
    private val lifecycleRegistry = LifecycleRegistry(this);
    /**
     * The context must be a FragmentActivity, or the cast throws while the view is being
     * constructed.
     */
    internal val viewModel: AiFaceViewModel =
        ViewModelProvider(context as FragmentActivity)[AiFaceViewModel::class.java]

    /**
     * 작업을 중단하려고 잡아둔 job
     */
    internal var collectJob: Job? = null
    private var inflatedView: View? = null


    init {
        inflateView()
    }

    /*
    딥링크로 들어온 임의의 위치로 이동시키는 역활.
     */
    fun processScheme(categoryId: Long?, contentId: Long?) {
        // 최신 파라미터로 기다리는 작업 취소 후 새로 시작
        collectJob?.cancel()
        // The collector keeps waiting through non-Success states, then cancels this job itself
        // after handling the first Success.
        collectJob = lifecycleScope.launch {
            viewModel.state.collect(
                EditAiFaceSchemeCollector(categoryId, contentId, this@EditAiFaceBottomView)
            )
        }
    }

    private fun inflateView() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The layout is inflated with attachToRoot set to false and then added explicitly, so view
        // holds the layout's own root.
        val view = inflater.inflate(R.layout.edit_ai_face_bottom_view_layout, this, false)
        addView(view)

        // This throws if the layout has no compose_view.
        view.requireViewById<ComposeView>(R.id.compose_view).setContent {
            EditAiFaceUI(
                viewModel = viewModel,
                onAction = viewModel::onAction
            )
        }

        inflatedView = view
    }

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    /**
     * This has an effect only after the view is added as an observer of another lifecycle, whose
     * events are then replayed into lifecycleRegistry.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        lifecycleRegistry.handleLifecycleEvent(event)
    }

    fun setBottomMenuClickListener(listener: OnBtnClickListener, requestManager: RequestManager) {
        // The editor callback and the Glide manager are stored in the view model, not in this
        // view.
        viewModel.setView(listener)
        viewModel.setGlideManager(requestManager)
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)

        // VISIBLE lets the view model refresh, while INVISIBLE or GONE stops any pending deep-link
        // wait.
        when(visibility) {
            View.VISIBLE -> {
                viewModel.onVisible()
            }
            else -> {
                collectJob?.cancel()
            }
        }
    }

    interface Listener {
        fun onDismiss()
        fun onSelectFace(index: Int, selected: Boolean)
        fun onRetry()
        fun onAnimate(before: Boolean, duration: Long, onComplete: Runnable, smooth: Boolean)
        fun onSwipe(isLeftToRight: Boolean, distance: Long, isComplete: Boolean)
        fun onIntensityChanged(autoAlpha: Boolean, value: Float?)
        fun onApply()
        fun onTabSelected(index: Int)
        fun onCancel()
    }

    /**
     * The editor's side of the AI face panel: confirm and cancel, messages, the guide, the VIP
     * tooltip and state, the strength seek bar and the selected item.
     */
    interface OnBtnClickListener {
        fun onConfirm()
        fun onMessage(resId: Int, asDialog: Boolean)
        fun onShowGuide()
        fun onVipTooltip(visible: Boolean, duration: Long, afterRunnable: Runnable, isAuto: Boolean)
        fun onVipState(isVip: Boolean, remainTime: Long, isAuto: Boolean)
        fun onShowSeekBar(show: Boolean, power: Float?)
        fun onHideSeekBar()
        fun onItemSelected(index: Int)
        fun onCancel()
    }
}
