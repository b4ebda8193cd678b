/*
 * A resolved video resource pairs its key and optional link with the VAST resolved for it.
 */
package com.naver.gfpsdk.internal.mediation.nda.raw

import com.naver.ads.video.vast.ResolvedVast
import com.naver.gfpsdk.internal.services.adcall.NativeData

data class VideoResource(
    override val key: String,
    override val link: NativeData.Link?,
    val resolvedVast: ResolvedVast
) : LinkableResource
