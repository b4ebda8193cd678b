/*
 * Accepts the nullable launch-type flag, null included, and always returns Unit.
 */
package com.linecorp.sodacam.android.camera.view

val HasLaunchTypeCameraPopupLogger: (Boolean?) -> Unit = { hasLaunchType: Boolean? ->
    "initSanPopup) hasLaunchTypeCameraPopup : $hasLaunchType"
}
