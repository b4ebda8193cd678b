/*
 * Holds one renderer flag. DEFAULT lazily creates it with useUniV3 enabled.
 */
package com.linecorp.sodacam.android.kuru

data class RenderInitParam(val useUniV3: Boolean){
    companion object {
        val DEFAULT: RenderInitParam by lazy { RenderInitParam(true) }
    }
}
