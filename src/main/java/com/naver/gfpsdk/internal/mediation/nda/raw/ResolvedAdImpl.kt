/*
 * Holds the result of resolving a native ad: its media type, image and video load requests,
 * string-keyed resolved resources, and optional template slots with an OMID vendor. Resource
 * getters are plain map reads by key. Image and video requests are instead found by scanning each
 * request's extra for a matching "tag" string. Every collection defaults to empty, so on a default
 * instance each lookup returns null.
 */
package com.naver.gfpsdk.internal.mediation.nda.raw

import com.naver.ads.image.ImageRequest
import com.naver.ads.video.VideoAdsRequest
import com.naver.gfpsdk.internal.omid.OmidVendor
import com.naver.gfpsdk.internal.services.adcall.AdStyleSlotsType
import com.naver.gfpsdk.internal.services.adcall.NativeAsset

/**
 * Only the three override properties are exposed directly; all other data is reached through the
 * keyed getters below.
 */
internal class ResolvedAdImpl(
    override val mediaType: NativeAsset.MediaType? = null,

    private val imageRequests: List<ImageRequest> = mutableListOf(),

    private val videoAdsRequests: List<VideoAdsRequest> = mutableListOf(),

    private val resolvedLabelResources: Map<String, LabelResource> = mutableMapOf(),

    private val resolvedImageResources: Map<String, ImageResource> = mutableMapOf(),

    private val resolvedVideoResources: Map<String, VideoResource> = mutableMapOf(),

    private val resolvedMarkupResources: Map<String, MarkupResource> = mutableMapOf(),

    private val resolvedPropertyResources: Map<String, PropertyResource> = mutableMapOf(),

    private val resolvedTrackingResources: Map<String, TrackingResource> = mutableMapOf(),

    override val slotsType: AdStyleSlotsType? = null,
    override val slots: List<ResolvedAdForTemplateImpl> = emptyList(),
    override val omidVendor: OmidVendor? = null,
) : ResolvedAd {

    override fun getImageRequest(key: String): ImageRequest? {
        // The first request whose extra "tag" equals the key wins. A request with no extra never
        // matches.
        return imageRequests.firstOrNull {
            it.extra?.getString("tag") == key
        }
    }

    /**
     * Label resources are checked first, then image, then video, so a key present in several maps
     * returns the label. Markup, property and tracking resources are never returned here.
     */
    override fun getLinkableResource(key: String): LinkableResource? {
        return resolvedLabelResources[key]
            ?: resolvedImageResources[key]
            ?: resolvedVideoResources[key]
    }

    override fun getResolvedImageResource(key: String): ImageResource? {
        return resolvedImageResources[key]
    }

    override fun getResolvedLabelResource(key: String): LabelResource? {
        return resolvedLabelResources[key]
    }

    override fun getResolvedMarkupResource(key: String): MarkupResource? {
        return resolvedMarkupResources[key]
    }

    override fun getResolvedPropertyResource(key: String): PropertyResource? {
        return resolvedPropertyResources[key]
    }

    override fun getResolvedTrackingResource(key: String): TrackingResource? {
        return resolvedTrackingResources[key]
    }

    override fun getResolvedVideoResource(key: String): VideoResource? {
        return resolvedVideoResources[key]
    }

    /**
     * Uses the same tag matching as getImageRequest: the first match wins, and a missing extra
     * never matches.
     */
    override fun getVideoAdsRequest(key: String): VideoAdsRequest? {
        return videoAdsRequests.firstOrNull {
            it.extra?.getString("tag") == key
        }
    }
}
