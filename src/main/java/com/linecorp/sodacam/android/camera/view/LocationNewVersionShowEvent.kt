package com.linecorp.sodacam.android.camera.view

/**
 * What the location layer asks the camera screen to do with its new-version show log, as
 * LocationViewModel.locationShowLiveData hands it out: an init-show event logs under the current
 * log id, a new-show event takes the next id first.
 */
sealed class LocationNewVersionShowEvent

/**
 * The location layer's show is being initialised.
 */
object UpdateLocationShowInitEvent : LocationNewVersionShowEvent()

/**
 * The location layer is shown anew.
 */
object UpdateLocationNewShowEvent : LocationNewVersionShowEvent()
