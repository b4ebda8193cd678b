package com.linecorp.sodacam.android.ep

import androidx.transition.Transition
import com.linecorp.sodacam.android.ep.animation.EditAnim
import com.linecorp.sodacam.android.ep.model.EPFeature
import com.linecorp.sodacam.android.ep.ext.editViewModels
import com.linecorp.sodacam.android.ep.photo.EPFeatureFragment
import com.linecorp.sodacam.android.ep.photo.EPPageViewModel
import kotlinx.coroutines.flow.StateFlow

abstract class EPTwoDepthFragment : EPFeatureFragment() {

    companion object

    /**
     * The same portal transition serves enter and exit.
     */
    private val portalTransition: Transition = EditAnim.transitionPortal(transitionName)

    private val pageViewModel: EPPageViewModel by editViewModels { EPPageViewModel.getFactory() }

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

    /**
     * Exiting is done by selecting the default feature on the page view model.
     */
    override fun exitFeature() {
        pageViewModel.setFeature(EPFeature.noneFeature)
    }
}
