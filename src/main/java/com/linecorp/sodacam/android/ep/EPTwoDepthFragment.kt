package com.linecorp.sodacam.android.ep

import android.os.Bundle
import android.view.View
import androidx.transition.Transition
import com.linecorp.sodacam.android.ep.animation.EditAnim
import com.linecorp.sodacam.android.ep.model.EPFeature
import com.linecorp.sodacam.android.ep.ext.editViewModels
import com.linecorp.sodacam.android.ep.photo.EPFeatureFragment
import com.linecorp.sodacam.android.ep.photo.EditPhotoFragment
import com.linecorp.sodacam.android.ep.photo.EPPageViewModel
import com.linecorp.sodacam.android.ep.photo.EPFaceCountViewModel
import com.linecorp.sodacam.android.ep.photo.EPOriginalImageViewModel
import com.linecorp.sodacam.android.ep.model.EPSchemeMode
import com.linecorp.sodacam.android.ep.nclick.EPNClickData
import kotlinx.coroutines.flow.StateFlow

abstract class EPTwoDepthFragment : EPFeatureFragment() {

    companion object

    /**
     * The same portal transition serves enter and exit.
     */
    private val portalTransition: Transition = EditAnim.transitionPortal(transitionName)

    private val pageViewModel: EPPageViewModel by editViewModels { EPPageViewModel.getFactory() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Resolved while attached: exitFeature may run from a snapshot's completion after the
        // fragment has left its parent.
        pageViewModel
    }

    /**
     * The feature's change state (its undo stack, modified or processing state, as each feature
     * names it); the original button and hasChanges read it through originalState.
     */
    open val transition: StateFlow<Boolean> get() = super.originalState

    override val originalState: StateFlow<Boolean> get() = transition

    override fun createEnterTransition(): Transition {
        return portalTransition
    }

    override fun createExitTransition(): Transition {
        return portalTransition
    }

    /** The original-image preview the original button shows while pressed. */
    protected fun originalPreview(): EPOriginalImageViewModel = originalImageViewModel

    /** The people found in the photo (the face count of the photo's detection). */
    protected fun portraitDetection(): EPFaceCountViewModel = faceCountViewModel

    /** The nClick data a feature's snapshot carries (createNClickData's). */
    protected val snapshotTarget: EPNClickData get() = createNClickData()

    /** Tells the user a short message (a toast), e.g. what an undo took back. */
    protected fun announce(message: String) = showToast(message)

    /** The edit screen's bottom menu bar (EditPhotoFragment's bottom bar), which a feature may hide while it runs. */
    protected fun bottomMenuLayout(): View = (getEditHost() as EditPhotoFragment).getBinding().bottomBar

    /** The user cancelled the edit: the feature is dismissed as the close button does. */
    protected fun cancelEdit() = onDismissFeature()

    /**
     * Exiting is done by selecting the default feature on the page view model.
     */
    override fun exitFeature() {
        pageViewModel.setFeature(EPFeature.noneFeature)
    }
}
