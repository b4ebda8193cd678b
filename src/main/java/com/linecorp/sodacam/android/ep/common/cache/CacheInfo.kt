/*
 * Bundles the result textures info with the mask texture info as one value.
 */
package com.linecorp.sodacam.android.ep.common.cache

import unnamed.ResultTexturesInfo

data class CacheInfo(
    val resultTexturesInfo: ResultTexturesInfo,
    val maskTextureInfo: MaskTextureInfo
)
