/*
 * Hosts the AI hair panel as Compose content inside a FrameLayout and binds it to an
 * AiHairViewModel scoped to the hosting FragmentActivity, so other holders of that activity share
 * the same instance. The view is its own LifecycleOwner. Its registry only advances through events
 * passed to onStateChanged, and that lifecycle bounds the coroutines that processScheme starts in
 * lifecycleScope. processScheme waits for the view model's first Success listing, picks a category
 * and asset from it, and hands them back to the view model. Making the view visible requests
 * categories; hiding it abandons any pending scheme.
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
import com.linecorp.sodacam.android.edit.aifilters.aihair.AiHairViewModel
import com.linecorp.sodacam.android.edit.view.aihair.AiHairListUiStatus
import com.linecorp.sodacam.android.edit.view.aihair.EditAiHairUI
import com.fendezo.soda.android.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class EditAiHairBottomView : FrameLayout,
    LifecycleOwner,
    LifecycleEventObserver {

    interface BottomMenuListener {
        fun onMenuOpened()
        fun onMenuClosed()
        fun onMenuItemSelected(category: Int, isSelected: Boolean)
        fun onHairIntensity(shouldSetRevert: Boolean, intensity: Float?)
        fun onHairProgress(shouldProgress: Boolean, duration: Long, shouldApply: Boolean)
        fun onHairAnimated(
            shouldSetRevert: Boolean,
            duration: Long,
            onAnimationEnd: Runnable,
            shouldResetProgress: Boolean
        )
        fun onHairApplied()
        fun onHairReset()
        fun onCancel()
    }

    private var inflatedView: View? = null
    /**
     * Starts at INITIALIZED and moves only by events that onStateChanged forwards, so
     * lifecycleScope is cancelled only once a DESTROYED event is forwarded.
     */
    private val lifecycleRegistry: LifecycleRegistry = LifecycleRegistry(this)
    /**
     * Pending scheme collection; at most one runs, because each processScheme call and each hide
     * cancels the previous job.
     */
    private var collectJob: Job? = null

    private val viewModel: AiHairViewModel

    constructor(context: Context) : super(context) {
        // The cast throws ClassCastException unless the context is a FragmentActivity, in all
        // three constructors.
        viewModel = ViewModelProvider(getContext() as FragmentActivity)[AiHairViewModel::class.java]
        setUpCompose()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        viewModel = ViewModelProvider(getContext() as FragmentActivity)[AiHairViewModel::class.java]
        setUpCompose()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        viewModel = ViewModelProvider(getContext() as FragmentActivity)[AiHairViewModel::class.java]
        setUpCompose()
    }

    private fun setUpCompose() {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val compositeView =
            layoutInflater.inflate(R.layout.edit_ai_hair_bottom_view_layout, this, false).also {
                addView(it)
            }.apply {
                requireViewById<ComposeView>(R.id.compose_view).apply {
                    setContent {
                        // The view model serves both as the UI state source and, through onAction,
                        // as the sink for UI events.
                        EditAiHairUI(viewModel, viewModel::onAction)
                    }
                }
            }
        inflatedView = compositeView
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    fun processScheme(categoryId: Long?, contentId: Long?) {
        // Cancelling first means only the latest scheme request is resolved and applied.
        collectJob?.cancel()
        collectJob = lifecycleScope.launch {
            // Loading and error states are skipped; the collector keeps waiting until a Success
            // arrives.
            viewModel.loadingStateFlow.collect { state ->
                if (state is AiHairListUiStatus.Success) {
                    // Prefer the category with categoryId, otherwise the last category listing contentId
                    var index: Int? = if (categoryId != null) {
                        state.items.indexOfFirst { it.id == categoryId }
                    } else {
                        null
                    }

                    // Each match overwrites index, so with categories A(5) and B(5, 7) and
                    // contentId 5 the result is 1.
                    if (index == null || index < 0) {
                        for ((i, category) in state.items.withIndex()) {
                            if (category.info.items.any { id -> id == contentId }) {
                                index = i
                            }
                        }
                    }

                    // A null index falls back to the first category. An index of -1, from a
                    // categoryId that is not found and no content match, makes model null, and -1
                    // is still passed on.
                    val model = state.items.getOrNull(index ?: 0)
                    val asset = if (contentId != null) {
                        // The asset is looked up in model.items, while the fallback scan above
                        // checks category.info.items.
                        model?.items?.firstOrNull { it.id == contentId }
                    } else {
                        null
                    }

                    viewModel.processScheme(model, index, asset)
                    // Ends the coroutine after the first Success, so the scheme is applied once;
                    // otherwise the collect would never return.
                    this@launch.cancel()
                }
            }
        }
    }

    /**
     * LifecycleOwner 관련
     * */
    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        lifecycleRegistry.handleLifecycleEvent(event)
    }

    fun setBottomMenuClickListener(
        listener: OnBtnClickListener,
        requestManager: RequestManager
    ) {
        // Stores the editor callbacks and the Glide RequestManager in the shared view model, where
        // the Compose UI reaches them.
        viewModel.setBottomView(listener)
        viewModel.setRequestManager(requestManager)
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Categories are requested again on every show. INVISIBLE and GONE both cancel the pending
        // scheme so it is not applied while hidden.
        if (visibility == View.VISIBLE) {
            viewModel.loadCategories()
        } else {
            collectJob?.cancel()
        }
    }

    /**
     * The editor's side of the AI hair panel: confirm and cancel, messages, the guide, the VIP
     * tooltip and state, and the strength seek bar.
     */
    interface OnBtnClickListener {
        fun onConfirm()
        fun onMessage(resId: Int, asDialog: Boolean)
        fun onShowGuide()
        fun onVipTooltip(visible: Boolean, duration: Long, afterRunnable: Runnable, isAuto: Boolean)
        fun onVipState(isVip: Boolean, remainTime: Long, isAuto: Boolean)
        fun onShowSeekBar(show: Boolean, power: Float?)
        fun onHideSeekBar()
        fun onClickGuide()
        fun onCancel()
    }
}
