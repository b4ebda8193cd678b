/*
 * Pushes GFP privacy and mute settings into the AppLovin SDK, remembering the last value applied
 * so that a call does nothing unless the source value changed; both methods are synchronized on
 * the object.
 */
package com.naver.gfpsdk.mediation

import android.content.Context
import androidx.annotation.VisibleForTesting
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.naver.ads.NasLogger
import com.naver.ads.persistence.NasConsentFlags
import com.naver.gfpsdk.GfpSdk
import com.naver.gfpsdk.internal.InternalGfpSdk

internal object AppLovinConfigManager {

    private val LOG_TAG = AppLovinConfigManager::class.java.simpleName

    @VisibleForTesting
    internal var lastUsStringOptOut: Boolean? = null

    @JvmStatic
    @Synchronized
    fun setGlobalPrivacyPolicy() {
        val privacyVal = NasConsentFlags.getUsPrivacyString()
        // The third character of the US privacy string records the opt-out of sale.
        val newOptOut = privacyVal?.getOrNull(2)?.equals('Y', ignoreCase = true) == true

        // The cache starts null, so the first call always applies a value; it is updated before
        // the call, so a failed call is only logged and the same value is not sent again.
        if (lastUsStringOptOut != newOptOut) {
            lastUsStringOptOut = newOptOut
            runCatching {
                AppLovinPrivacySettings.setDoNotSell(newOptOut, InternalGfpSdk.applicationContext)
            }.onFailure {
                NasLogger.w(
                    LOG_TAG,
                    "Fail to set DoNotSell($newOptOut|${it.message})"
                )
            }
        }
    }

    @VisibleForTesting
    internal var lastVideoMuted: Boolean = false

    @JvmStatic
    @Synchronized
    fun setVideoMuted(context: Context) {
        // The cache starts false, so nothing is sent to AppLovin until muteAudio is first true.
        if (lastVideoMuted != GfpSdk.sdkProperties.muteAudio) {
            AppLovinSdk.getInstance(context).let {
                lastVideoMuted = GfpSdk.sdkProperties.muteAudio
                it.settings.setMuted(lastVideoMuted)
            }
        }
    }

}
