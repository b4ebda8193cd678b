/*
 * Base for feature fragments that host a child feature fragment and drive the shared undo, redo
 * and original buttons from the layer undo/redo view model. In onViewCreated, each common UI view
 * is named for transitions and undo, redo and original are marked touchable. Then, only in layer
 * editor mode, the buttons are bound to visibility, enabled and stack-size flows collected against
 * the view lifecycle. showFeatureFragment swaps the child feature in a container with one
 * immediate transaction and reports whether anything was shown or removed. Subclasses hook
 * onBeforeUndo and onBeforeRedo, which run just before each undo or redo.
 */
package com.linecorp.sodacam.android.ep

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.transition.Transition
import com.linecorp.sodacam.android.ep.animation.EditAnim
import com.linecorp.sodacam.android.ep.common.touchprevent.EditTouchPreventView
import com.linecorp.sodacam.android.ep.ext.editViewModels
import com.linecorp.sodacam.android.ep.model.EditCommonUI
import com.linecorp.sodacam.android.ep.model.EPFeature
import com.linecorp.sodacam.android.ep.photo.EPFeatureFragment
import com.linecorp.sodacam.android.ep.photo.EPNewMarkViewModel
import com.linecorp.sodacam.android.ep.photo.EPPageViewModel
import com.fendezo.baobab.render.ImageRenderMode
import com.fendezo.workbag.extension.repeatOnStarted
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import unnamed.AnalyticsLogger
import unnamed.addCallbackToFragment
import unnamed.findTextView
import unnamed.setClickListener

abstract class EPOneDepthFragment : EPFeatureFragment() {

    companion object

    /**
     * Built once per instance and returned by both createEnterTransition and createExitTransition,
     * so enter and exit share one Transition object.
     */
    private val featureTransition: Transition = EditAnim.transitionFeature(transitionName)

    internal val pageViewModel: EPPageViewModel by editViewModels { EPPageViewModel.getFactory() }
    protected val viewModel: EPNewMarkViewModel by editViewModels(
        factoryProducer = { EPNewMarkViewModel.createFactory() }
    )

    open fun onBeforeUndo() {
        // Do Nothing
    }

    open fun onBeforeRedo() {
        // Do Nothing
    }

    override fun onBackPressed(callback: OnBackPressedCallback) {
        callback.addCallbackToFragment(this)
    }

    /**
     * Returns true when a fragment was placed in the container or at least one EPFeatureFragment
     * child was removed. For example, isNone with two feature children removes both and returns
     * true, and with none it returns false. A thrown IllegalStateException also yields false.
     */
    protected fun showFeatureFragment(containerId: Int, item: EPFeature): Boolean {
        var isShown = false
        try {
            val transaction = childFragmentManager.beginTransaction()
            when {
                item.isNone -> {
                    val findFragments = childFragmentManager.fragments
                    findFragments.forEach { childFragment ->
                        if (childFragment is EPFeatureFragment) {
                            transaction.remove(childFragment)
                            isShown = true
                        }
                    }
                }
                // Nothing is placed in the container here; the page switches to the none feature
                // and the still-empty transaction is committed, so the result is false.
                item.isLayerAddFeature -> {
                    pageViewModel.setFeature(EPFeature.noneFeature)
                }
                else -> {
                    // The pending scheme is consumed before the tag lookup, so it is taken even
                    // when an existing fragment tagged with keyName is reused instead of created.
                    val scheme = consumePendingSchemeData()
                    val fragment = childFragmentManager.findFragmentByTag(item.keyName) ?: item.createFragment(scheme)
                    if (fragment != null) {
                        transaction.apply {
                            setReorderingAllowed(true)
                            replace(containerId, fragment, item.keyName)
                        }
                        isShown = true
                    }
                }
            }

            // Committing now runs the transaction synchronously, so the child is in place before
            // the result is returned; allowing state loss avoids the saved-state check.
            transaction.commitNowAllowingStateLoss()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            isShown = false
        }

        return isShown
    }

    override fun createEnterTransition(): Transition {
        return featureTransition
    }

    override fun createExitTransition(): Transition {
        return featureTransition
    }

    /**
     * Each view's transitionName becomes its enum name so transitions can match the same control
     * across fragments.
     */
    private fun prepareTransitionNames() {
        commonUiViews.forEach { (ui, view) ->
            view.transitionName = ui.name
            when (ui) {
                EditCommonUI.UNDO,
                EditCommonUI.REDO,
                EditCommonUI.ORIGINAL -> EditTouchPreventView.markTouchable(view)
                else -> {
                    // do nothing
                }
            }
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        prepareTransitionNames()
        // Transition names and touchability are set before the buttons are bound.
        setUpUndoRedoButtons()
    }

    override val originalState: StateFlow<Boolean>
        get() = layerUndoRedoViewModel.canUndoState

    override fun isVisibleFlow(commonUI: EditCommonUI): Flow<Boolean> {
        return when (commonUI) {
            EditCommonUI.UNDO -> layerUndoRedoViewModel.isUndoRedoVisible
            EditCommonUI.REDO -> layerUndoRedoViewModel.isUndoRedoVisible
            // The first lambda parameter carries isUndoRedoVisible and the second originalState;
            // the original button shows if either is true.
            EditCommonUI.ORIGINAL -> layerUndoRedoViewModel.isUndoRedoVisible.combine(originalState) { canUndo, isPressing ->
                canUndo || isPressing
            }
            else -> flowOf(false)
        }
    }

    private fun setUpUndoRedoButtons() {
        // The render mode is read once, so outside layer editor mode the buttons get no bindings
        // or click listeners and a later mode change does not add them.
        if (pageViewModel.renderModeFlow.value != ImageRenderMode.LAYER_EDITOR_MODE) {
            return
        }

        setUpUndoRedo(
            commonUI = EditCommonUI.UNDO,
            isEnabledFlow = layerUndoRedoViewModel.undoable,
            stackSizeFlow = layerUndoRedoViewModel.undoEnabled,
            onClick = {
                AnalyticsLogger.sendEvent("edit", "bottom", "undo", "Tab:${pageViewModel.featureFlow.value.keyName}")

                onBeforeUndo()

                layerUndoRedoViewModel.undo()
            }
        )

        setUpUndoRedo(
            commonUI = EditCommonUI.REDO,
            isEnabledFlow = layerUndoRedoViewModel.redoable,
            stackSizeFlow = layerUndoRedoViewModel.redoEnabled,
            onClick = {
                AnalyticsLogger.sendEvent("edit", "bottom", "redo", "Tab:${pageViewModel.featureFlow.value.keyName}")

                onBeforeRedo()

                layerUndoRedoViewModel.redo()
            }
        )
    }

    private fun setUpUndoRedo(commonUI: EditCommonUI, isEnabledFlow: Flow<Boolean>, stackSizeFlow: Flow<Int>, onClick: () -> Unit) {
        // A missing view skips all binding; a missing text view skips only the stack-size label.
        val view = findCommonUi(commonUI) ?: return
        val debugView = view.findTextView()

        viewLifecycleOwner.repeatOnStarted {
            isVisibleFlow(commonUI).collect { visible ->
                view.visibility = if (visible) View.VISIBLE else View.INVISIBLE
                debugView?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
            }
        }

        viewLifecycleOwner.repeatOnStarted {
            isEnabledFlow.collect { isEnabled ->
                view.isEnabled = isEnabled
            }
        }

        if (debugView != null) {
            viewLifecycleOwner.repeatOnStarted {
                stackSizeFlow.collect { size ->
                    debugView.text = size.toString()
                }
            }
        }

        // A click logs an analytics event tagged with the current feature's keyName, then calls
        // the subclass hook, then undoes or redoes.
        view.setClickListener { onClick() }
    }
}
