/*
 * Holds resolved images and VAST documents keyed by tag; each lookup returns null when nothing is
 * stored under that tag.
 */
package com.naver.gfpsdk.internal.provider

import com.naver.ads.video.vast.ResolvedVast
import com.naver.gfpsdk.ResolvedImage

data class ResourceResponse internal constructor(
    val images: Map<String, ResolvedImage>,
    val vasts: Map<String, ResolvedVast>
) {
    fun getImageByTag(tag: String): ResolvedImage? {
        return images[tag]
    }

    fun getVastByTag(tag: String): ResolvedVast? {
        return vasts[tag]
    }
}
