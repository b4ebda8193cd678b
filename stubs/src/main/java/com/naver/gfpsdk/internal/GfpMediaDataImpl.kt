// Stand-in for the GFP SDK's GfpMediaDataImpl (the SDK is not served): the plain GfpMediaData that
// the mediation APIs return.
package com.naver.gfpsdk.internal

import com.naver.gfpsdk.GfpMediaData
import com.naver.gfpsdk.GfpMediaType

data class GfpMediaDataImpl(
    override val mediaType: GfpMediaType,
    override val aspectRatio: Float,
) : GfpMediaData
