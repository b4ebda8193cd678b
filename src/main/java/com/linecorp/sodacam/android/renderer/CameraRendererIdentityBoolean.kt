/*
 * Function object that returns its Boolean argument unchanged, with no side effects.
 */
package com.linecorp.sodacam.android.renderer

internal object CameraRendererIdentityBoolean : (Boolean) -> Boolean {
    override fun invoke(it: Boolean): Boolean = it
}
