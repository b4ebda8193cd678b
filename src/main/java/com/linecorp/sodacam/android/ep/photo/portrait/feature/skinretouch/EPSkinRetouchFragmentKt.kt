package com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch

import com.linecorp.sodacam.android.ep.ext.editViewModels
import com.linecorp.sodacam.android.ep.photo.EPFeatureFragment
import com.linecorp.sodacam.android.ep.photo.EPPageViewModel

/**
 * The page view model of the skin retouch screen's tab (its logs name the tab by it). An
 * extension, since other screens hold their own editViewModel.
 */
internal val EPFeatureFragment.editViewModel: EPPageViewModel
    get() = editViewModels<EPPageViewModel> { EPPageViewModel.getFactory() }.value

/**
 * The image editor's controllers, as the screen's editor owner (the photo editor screen above it)
 * holds them; the image editor is both its editor control and its controllers.
 */
internal val EPFeatureFragment.controllerStore: unnamed.ImageEditControllers
    get() = generateSequence(parentFragment) { it.parentFragment }
        .filterIsInstance<unnamed.ImageEditorOwner>()
        .first()
        .getEditorControl() as unnamed.ImageEditControllers

/** The skin retouch screen's controller: the image editor's retouch controller. */
internal fun unnamed.ImageEditControllers.skinRetouch(): unnamed.RetouchController = retouchController()
