/*
 * Bundles lip style, color and texture paths; as a data class, any all-default instance equals
 * NONE.
 */
package com.fendezo.common.beauty.domain.model

data class LipContent(
    val stylePath: String = "",
    val colorPath: String = "",
    val texturePath: String = ""
) {
    companion object {
        val NONE = LipContent()
    }
}
