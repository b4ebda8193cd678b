/*
 * Function object that returns its second Boolean argument and ignores the first.
 */
package com.linecorp.sodacam.android.renderer

internal object CameraRendererVipSelector : (Boolean, Boolean) -> Boolean {
    override fun invoke(ignored: Boolean, isVip: Boolean): Boolean = isVip
}
