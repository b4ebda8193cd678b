package com.linecorp.sodacam.android.ep

import androidx.transition.Transition
import com.linecorp.sodacam.android.ep.animation.EditAnim
import com.linecorp.sodacam.android.ep.model.EPFeature
import com.linecorp.sodacam.android.ep.photo.EPFeatureFragment

abstract class EPTwoDepthFragment : EPFeatureFragment() {

    companion object

    /**
     * The same portal transition serves enter and exit.
     */
    private val transition: Transition = EditAnim.transitionPortal(transitionName)

    override fun createEnterTransition(): Transition {
        return transition
    }

    override fun createExitTransition(): Transition {
        return transition
    }

    /**
     * Exiting is done by selecting the default feature on the page view model.
     */
    override fun exitFeature() {
        pageViewModel.setFeature(EPFeature.noneFeature)
    }
}
