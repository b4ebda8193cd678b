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
