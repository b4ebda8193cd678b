/*
 * Negates a non-null Boolean, so an input of false gives true.
 */
package com.linecorp.sodacam.android.camera.view

val NoCameraPopupInverter = { hasOne: Boolean ->
    // 카메라 팝업이 없을 때 true
    !hasOne
}
