/*
 * Picks the ad theme, configures the out-stream video cache, builds the ad mute feedback choices
 * and prepares OMID verification for video ads, for the NDA mediation code. Each theme lookup
 * tries the ad's own options first, then the NdaProviderOptions singleton, and finally falls back
 * to LIGHT. For OMID, verifications are collected from the resolved ad and its extensions in the
 * background, and each script URL is probed over the network. Failures are reported back to the
 * VideoAdsManager with a code, and only reachable vendors are passed on to build a native video
 * tracker.
 */
package com.naver.gfpsdk.internal.mediation.nda

import android.content.Context
import android.view.View
import com.naver.ads.NasLogger
import com.naver.gfpsdk.internal.deferred.Deferred
import com.naver.ads.deferred.Deferrer
import com.naver.ads.video.VideoAdsManager
import com.naver.ads.video.player.VideoCacheManager
import com.naver.ads.video.player.VideoPlayer
import com.naver.ads.video.vast.ResolvedAd
import com.naver.gfpsdk.video.internal.vast.model.Verification
import com.naver.gfpsdk.AdMuteFeedback
import com.naver.gfpsdk.GfpBannerAdOptions
import com.naver.gfpsdk.GfpNativeAdOptions
import com.naver.gfpsdk.GfpNativeSimpleAdOptions
import com.naver.gfpsdk.GfpTheme
import com.naver.gfpsdk.HostParam
import com.naver.gfpsdk.ResolvedTheme
import com.naver.gfpsdk.internal.GfpNativeVideoOptions
import com.naver.gfpsdk.internal.omid.OmidVendor
import com.naver.gfpsdk.internal.omid.OmidVisibilityTracker
import com.naver.gfpsdk.internal.services.adcall.AdInfo
import com.naver.gfpsdk.mediation.NdaProviderOptions
import com.naver.gfpsdk.mediation.nda.R
import java.net.HttpURLConnection
import java.net.URL

object NdaUtils {
    private const val THEME_KEY = "theme"
    private const val LOG_TAG = "NdaUtils"

    @JvmStatic
    @JvmSynthetic
    internal fun getTheme(bannerAdOptions: GfpBannerAdOptions): GfpTheme {
        // The theme is read only from the host param's meta map; a missing hostParam, metaParam or
        // "theme" key gives null, and any value GfpTheme.parse does not turn into a theme falls
        // through to the provider options.
        val themeStr = bannerAdOptions.hostParam?.metaParam?.takeIf {
            it.containsKey(THEME_KEY)
        }?.get(THEME_KEY)
        return GfpTheme.parse(themeStr) ?: getThemeFromProviderOptions()
    }

    @JvmStatic
    @JvmSynthetic
    internal fun getTheme(nativeSimpleAdOptions: GfpNativeSimpleAdOptions): GfpTheme {
        return nativeSimpleAdOptions.theme ?: getThemeFromProviderOptions()
    }

    @JvmStatic
    @JvmSynthetic
    internal fun getTheme(nativeAdOptions: GfpNativeAdOptions): GfpTheme {
        return nativeAdOptions.theme ?: getThemeFromProviderOptions()
    }

    /**
     * Uses the provider theme only when the NdaProviderOptions instance exists and its theme is
     * set; otherwise it returns ResolvedTheme.LIGHT.
     */
    private fun getThemeFromProviderOptions(): GfpTheme {
        return NdaProviderOptions.getInstance()?.theme ?: ResolvedTheme.LIGHT
    }

    @JvmStatic
    @JvmSynthetic
    internal fun safeGetHostParam(bannerAdOptions: GfpBannerAdOptions): HostParam {
        // Callers always get a non-null HostParam; when the options have none, a new one carries
        // only the "theme" meta entry, holding the key of the provider-derived theme.
        return bannerAdOptions.hostParam ?: HostParam.Builder()
            .addMetaParam(THEME_KEY, getThemeFromProviderOptions().resolvedTheme.key)
            .build()
    }

    @JvmStatic
    fun configureOutStreamVideoCache() {
        // A missing provider instance or cache option becomes -1, so caching is enabled only for a
        // positive size: 50 enables it, while 0 or -1 disables it. The size is still passed to the
        // cache manager either way.
        val cacheSizeMb = NdaProviderOptions.getInstance()?.outStreamVideoCacheSizeMb ?: -1

        VideoPlayer.setCacheEnabled(cacheSizeMb > 0)
        VideoCacheManager.getInstance()?.setCacheSizeMb(cacheSizeMb)
    }

    @JvmStatic
    @JvmSynthetic
    internal fun getAdMuteFeedbacks(context: Context, muteUrl: String): List<AdMuteFeedback> {
        val resources = context.resources
        val codes = resources.getStringArray(R.array.gfp__ad__ad_mute_feedback_codes).toList()
        return listOf(
            R.string.gfp__ad__ad_mute_feedback_desc_one,
            R.string.gfp__ad__ad_mute_feedback_desc_two,
            R.string.gfp__ad__ad_mute_feedback_desc_three,
            R.string.gfp__ad__ad_mute_feedback_desc_four,
            R.string.gfp__ad__ad_mute_feedback_desc_five,
            R.string.gfp__ad__ad_mute_feedback_desc_six
        ).mapIndexed { index, titleRes ->
            AdMuteFeedback(
                url = muteUrl,
                code = codes.elementAtOrNull(index) ?: return@mapIndexed null,
                title = resources.getString(titleRes),
                titleRes = titleRes
            )
        }.filterNotNull()
    }

    /**
     * Changes the QoE tracking info inside the caller's options in place, setting the creative id,
     * which is null when adInfo is null. It returns that same videoOptions object, unchanged when
     * it has no QoE info.
     */
    @JvmSynthetic
    internal fun getGfpNativeVideoOptions(
        adInfo: AdInfo?,
        nativeAdOptions: GfpNativeAdOptions
    ): GfpNativeVideoOptions {
        val videoOptions = nativeAdOptions.videoOptions
        val qoeTrackingInfo = videoOptions.qoeTrackingInfo ?: return videoOptions
        qoeTrackingInfo.setCreativeId(adInfo?.creativeId)
        return videoOptions
    }

    @JvmSynthetic
    internal fun initializeVideoOmidVisibilityTracker(
        videoView: View,
        resolvedAd: ResolvedAd?,
        videoAdsManager: VideoAdsManager?
    ): OmidVisibilityTracker? {
        // Returns null when there is no resolved ad, when the awaited vendor list is null, or when
        // no verification script resources result. The vendor lookup is awaited with the 1500L
        // argument passed to Deferrer.await.
        if (resolvedAd != null) {
            val omidVendors = Deferrer.await(
                getOmidVendors(resolvedAd) { vendor, errorCode ->
                    videoAdsManager?.trackVerificationNotExecuted(vendor, errorCode)
                },
                1500L
            )

            // Converting to a set collapses vendors that are equal before the script resources are
            // built.
            val verificationScriptResources = omidVendors?.toSet()?.let {
                OmidVisibilityTracker.getVerificationScriptResources(it)
            }
            if (!verificationScriptResources.isNullOrEmpty()) {
                return OmidVisibilityTracker.getNativeVideoTracker(
                    videoView,
                    verificationScriptResources
                )
            }
        }
        return null
    }

    private fun getOmidVendors(
        resolvedAd: ResolvedAd,
        onVerificationFailure: (vendorName: String?, errorCode: Int) -> Unit
    ): Deferred<List<OmidVendor>> {
        // Runs in the background because every candidate script URL is opened over the network.
        return Deferrer.callInBackground {
            val verifications = mutableListOf<Verification>()
            // The ad's own verifications come first and extension-derived ones follow, so the
            // vendor list keeps that order.
            verifications.addAll(resolvedAd.adVerifications)
            val extensionVerifications = resolvedAd.extensions.flatMap {
                it.toVerifications()
            }

            verifications.addAll(extensionVerifications)

            // 유효하지 않은 Verification 필터링 후 Verification Script URL 존재 여부 및 접근 가능 여부 확인
            verifications
                .mapNotNull { verification ->
                    verification
                        .javaScriptResource
                        ?.uri
                        ?.let { uri ->
                            runCatching {
                                val omidVendor = OmidVendor(
                                    vendorName = verification.vendor.orEmpty(),
                                    verificationParameters = verification.verificationParameters,
                                    javaScriptResourceUrl = URL(uri)
                                )
                                // A URL counts as reachable only when its response has header fields.
                                // Any exception, such as a malformed URL or an I/O failure, is treated
                                // the same way: the vendor is dropped and code 3 is reported.
                                val connection = omidVendor.javaScriptResourceUrl
                                    .openConnection()
                                // The finally block disconnects HTTP connections even when reading
                                // headers throws; a non-HTTP connection is left as it is.
                                val isLoaded = try {
                                    connection.getHeaderFields().isNotEmpty()
                                } finally {
                                    (connection as? HttpURLConnection)?.disconnect()
                                }

                                if (!isLoaded) {
                                    NasLogger.d(LOG_TAG, "[OMID] Not loaded verification($verification)")
                                    // 3: the verification script resource URL is not reachable
                                    onVerificationFailure.invoke(verification.vendor, 3)
                                }
                                // An unreachable vendor becomes null here, and mapNotNull drops it
                                // from the result.
                                omidVendor.takeIf { isLoaded }
                            }
                                .onFailure {
                                    NasLogger.d(
                                        LOG_TAG,
                                        "[OMID] Not loaded verification($verification) with error(${it.message})"
                                    )
                                    onVerificationFailure.invoke(verification.vendor, 3)
                                }
                                .getOrNull()
                        }
                }
                .also {
                    // After the mapping, every verification lacking a script resource or URI is
                    // reported with code 2. These were already skipped by the ?.let chain above,
                    // and `also` leaves the returned vendor list unchanged.
                    verifications
                        .filter { verification -> verification.javaScriptResource?.uri == null }
                        .forEach { invalidVerification ->
                            // 2: the verification has no script resource
                            onVerificationFailure.invoke(invalidVerification.vendor, 2)
                        }
                }
        }
    }
}
