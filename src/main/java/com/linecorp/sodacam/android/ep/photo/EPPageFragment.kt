/*
 * Base for each edit-photo tab page. On attach it finds its enclosing feature fragment and the
 * nearest EditParentFragment, takes the controller owner, the save controller and the preview view
 * from them, and throws if any is missing. When the view is created it registers a touch listener
 * on the preview's texture view that forwards to onPreviewTouch. It also wires the page's ORIGINAL
 * view to toggle show-original and to follow the visible and enabled flows. featureController, the
 * undo/redo factory and the loading handler all read state set in onAttach, so they must not be
 * used before it.
 */
package com.linecorp.sodacam.android.ep.photo

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.linecorp.sodacam.android.camera.widget.PinchZoomTextureView
import com.linecorp.sodacam.android.ep.EditParentFragment
import com.linecorp.sodacam.android.ep.common.loading.EditLoading
import com.linecorp.sodacam.android.ep.common.loading.EditLoadingUiHandler
import com.linecorp.sodacam.android.ep.ext.editViewModels
import com.linecorp.sodacam.android.ep.model.EPContent
import com.linecorp.sodacam.android.ep.model.EditCommonUI
import com.linecorp.sodacam.android.ep.undoredo.EPLayerUndoRedoViewModel
import com.fendezo.soda.android.R
import com.fendezo.workbag.extension.repeatOnStarted
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flowOf
import unnamed.AnalyticsLogger
import unnamed.ControllerOwner
import unnamed.CustomToast
import unnamed.EditorControllerAdapter
import unnamed.EditFeature as FeatureHost
import unnamed.MediaProvider
import unnamed.PairFactory
import unnamed.PhotoSaveController
import unnamed.ResourceUtils
import io.reactivex.disposables.CompositeDisposable as c82
import com.linecorp.sodacam.android.ep.ext.lazyPageEditLoadingUiHandler as editLoadingUiHandler
import unnamed.setOnValueChanged

/**
 * EditPhoto 의 각 탭의 Fragment 는 이 class 를 상속한다
 */
@SuppressLint("ClickableViewAccessibility")
@StabilityInferred(parameters = 0)
abstract class EPPageFragment : Fragment() {

    protected abstract val content: EPContent

    /**
     * Built on first read from featureControllerOwner.editorController, so reading it before
     * onAttach fails on the uninitialized lateinit.
     */
    val featureController: EditorControllerAdapter by lazy(::createFeatureController)

    protected lateinit var featureControllerOwner: ControllerOwner

    /**
     * The loading UI comes from findCommonUi(LOADING) through createLoadingUi, so a page that
     * shows no EditLoading there gets null.
     */
    protected val loadingUiHandler: EditLoadingUiHandler by editLoadingUiHandler { createLoadingUi() }

    /**
     * PhotoSave 를 위한 객체
     */
    protected lateinit var photoSaveManager: PhotoSaveController

    /**
     * Preview Fragment 와 상호작용을 하기 위한 객체
     */
    lateinit var previewProvider: PhotoEditView
        /**
         * Set only in onAttach; previewTextureView reads through it, so touch registration in
         * onViewCreated depends on attach having run.
         */
        private set

    private lateinit var featureFragment: FeatureHost

    //<editor-fold desc="UI">

    private val previewTextureView: PinchZoomTextureView
        get() = previewProvider.textureView

    //</editor-fold>

    //<editor-fold desc="VIEW MODEL">

    protected val originalImageViewModel: EPOriginalImageViewModel by editViewModels()

    /**
     * Its factory reads featureControllerOwner, so this view model must first be requested after
     * onAttach.
     */
    protected val layerUndoRedoViewModel: EPLayerUndoRedoViewModel by editViewModels(::createUndoRedoFactory)

    //</editor-fold>

    //<editor-fold desc="etc">

    protected val disposables = c82()

    /**
     * One listener instance is kept in a field so the same object added in onViewCreated can be
     * removed in onDestroyView.
     */
    private val touchListener = View.OnTouchListener(::handleTouch)

    //</editor-fold>

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Each of the three lookups throws with the missing type's name rather than leaving a
        // lateinit unset for a later, less clear failure.
        featureFragment = EPFeatureFragment.findFeatureFragment(this) as? FeatureHost
            ?: throw RuntimeException("${FeatureHost::class.simpleName} should not be null")

        findEditParentFragment().run {
            val provider = this as? MediaProvider
                ?: throw RuntimeException("${MediaProvider::class.simpleName} should not be null")
            // frameSource serves as the controller owner and timeline as the save controller, both
            // from the same parent.
            featureControllerOwner = provider.frameSource
            photoSaveManager = provider.timeline
        }

        // Found by the same parent walk, so the nearest EditParentFragment must be both a
        // MediaProvider and a PhotoEditView.
        previewProvider = findEditParentFragment() as? PhotoEditView
            ?: throw RuntimeException("${PhotoEditView::class.simpleName} should not be null")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in onViewCreated so each view lifetime has this listener
        // added once and removed once.
        previewTextureView.removeTouchListener(touchListener)
        // clear disposes the held subscriptions but keeps the container usable when the view is
        // created again, unlike dispose.
        disposables.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Subclass overrides of onPreviewTouch receive preview touches only while this
        // registration lasts.
        previewTextureView.insertTouchListener(1, touchListener)
        setUpOriginalUi()
    }

    //<editor-fold desc="Preview 영역의 원본보기 버튼 이벤트처리를 위해서">
    open fun isVisibleFlow(commonUI: EditCommonUI): Flow<Boolean> = when (commonUI) {
        // Only ORIGINAL follows originalState; every other common UI reports hidden unless a
        // subclass overrides this.
        EditCommonUI.ORIGINAL -> originalState
        else -> flowOf(false)
    }

    /**
     * By default the page has no common UI views, so setUpOriginalUi returns early and
     * commonUiViews is empty.
     */
    open fun findCommonUi(commonUI: EditCommonUI): View? = null

    /** The view this page shows for commonUI, or null when the page has none. */
    fun getMergedViewOrNull(commonUI: EditCommonUI): View? = findCommonUi(commonUI)

    /**
     * Recomputed on each read. Example: a page that returns views only for ORIGINAL and LOADING
     * yields two pairs, in enum order.
     */
    val commonUiViews: List<Pair<EditCommonUI, View>>
        get() = EditCommonUI.values().mapNotNull { editCommonUI ->
            // View 가 null 이면 filter 된다
            findCommonUi(editCommonUI)?.let { view -> PairFactory.create(editCommonUI, view) }
        }
    //</editor-fold>

    //<editor-fold desc="원본보기">

    open val originalState: StateFlow<Boolean>
        get() = MutableStateFlow(false)

    /** Whether the original button is enabled; by default it follows originalState. */
    open fun originalEnabledFlow(): Flow<Boolean> = originalState

    private fun setUpOriginalUi() {
        // A page without an ORIGINAL view gets no value listener and no collectors.
        val original: View = findCommonUi(EditCommonUI.ORIGINAL) ?: return
        original.setOnValueChanged(::onShowOriginalChanged)
        // Both collectors are bound to viewLifecycleOwner, so they follow the view's lifecycle
        // rather than the fragment's.
        viewLifecycleOwner.repeatOnStarted {
            isVisibleFlow(EditCommonUI.ORIGINAL).collect(VisibilityCollector(original))
        }
        viewLifecycleOwner.repeatOnStarted {
            originalEnabledFlow().collect(EnabledCollector(original))
        }
    }

    /**
     * The analytics event fires only when the original is turned on; the view model is updated in
     * both directions.
     */
    private fun onShowOriginalChanged(visible: Boolean) {
        if (visible) {
            AnalyticsLogger.sendEvent("edit", "bottom", "showOriginal", "Tab:${content.keyName}")
        }
        originalImageViewModel.setShowOriginal(visible)
    }

    /**
     * With the default originalState this is always false, since each read builds a new flow
     * holding false.
     */
    val isOriginalActive: Boolean get() = originalState.value

    //</editor-fold>

    //<editor-fold desc="터치를 처리하기">
    private fun handleTouch(v: View, event: MotionEvent): Boolean {
        // Delegates so subclasses override onPreviewTouch instead of replacing the listener; the
        // default false leaves the event unconsumed.
        return onPreviewTouch(v, event)
    }

    /**
     * @return true 면 이벤트를 Consume 한다 (event propagate 를 막는다)
     */
    open fun onPreviewTouch(v: View, event: MotionEvent): Boolean = false

    //</editor-fold>

    //<editor-fold desc="Feature Controller">
    /** The photo editor's feature controllers (the same owner the page was attached to). */
    protected open fun controllers(): ControllerOwner = featureControllerOwner

    private fun createFeatureController(): EditorControllerAdapter {
        return featureControllerOwner.editorController
    }
    //</editor-fold>

    //<editor-fold desc="EP 전체 UNDO/REDO">
    private fun createUndoRedoFactory(): ViewModelProvider.Factory = EPLayerUndoRedoViewModel.createFactory(featureControllerOwner)

    //</editor-fold>

    //<editor-fold desc="etc">
    private fun createLoadingUi(): EditLoading? {
        return findLoadingView()
    }

    /**
     * Returns null when the LOADING view is absent or is not an EditLoading.
     */
    protected fun findLoadingView(): EditLoading? = findCommonUi(EditCommonUI.LOADING) as? EditLoading

    /**
     * 가장 가까운 상위 EditParentFragment 를 찾는다.
     */
    protected fun findEditParentFragment(): EditParentFragment {
        // The walk starts at the direct parent, so the fragment itself is never matched.
        generateSequence(parentFragment) { it.parentFragment }.firstOrNull {
            it is EditParentFragment
        }?.let {
            return it as EditParentFragment
        }
        // With no match, a non-null context means the fragment is attached but not under an
        // EditParentFragment; a null context means it is not attached yet.
        context?.let {
            throw IllegalStateException("Fragment 가 EditParentFragment 의 자식이 아닙니다")
        }
        throw IllegalStateException("Fragment 가 아직 attach 되지 않았습니다")
    }

    protected val disposablesView: c82
        get() = disposables

    fun showToast(message: String) {
        // Shown for 2000 ms at the top centre, offset down by the edit_toast_top_margin dimension;
        // requireContext throws if called while detached.
        val jk = CustomToast.create(
            this.requireContext(),
            message,
            2000L,
            R.layout.toast_edit_tooltip,
        )
        jk.setGravity(Gravity.TOP or Gravity.CENTER, 0, ResourceUtils.getDimensionPixelSize(R.dimen.edit_toast_top_margin))
        jk.show()
    }
    //</editor-fold>
}
