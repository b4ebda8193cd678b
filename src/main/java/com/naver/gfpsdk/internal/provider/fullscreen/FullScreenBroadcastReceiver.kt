/*
 * Receives full-screen ad broadcasts and forwards each one to a FullScreenActivityListener. An
 * intent is handled only when its channel extra matches the channel id given at construction, so
 * several receivers can share the same actions without crossing. Each known action maps to exactly
 * one listener call. A configuration change also unpacks a Configuration extra. Unknown actions
 * are only logged. intentFilter lists exactly the actions that onReceive handles.
 */
package com.naver.gfpsdk.internal.provider.fullscreen

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Build
import android.os.Parcelable

import androidx.annotation.VisibleForTesting

import com.naver.ads.NasLogger

internal class FullScreenBroadcastReceiver(
    private val adListener: FullScreenActivityListener,
    private val receiveChannelId: String = "",
) : BroadcastReceiver() {
    companion object {
        /**
         * These are the extra names. The first carries the channel id that checkReceiveChannelId
         * compares. The second carries the new Configuration.
         */
        const val KEY_RECEIVE_CHANNEL = "GFP_FULL_SCREEN_AD_KEY"
        const val KEY_GFP_NEW_CONFIG = "gfp_new_config"
    }

    @VisibleForTesting
    internal var intentFilter = IntentFilter().apply {
        addAction("com.naver.gfpsdk.nda.fullscreen.ready_to_show")
        addAction("com.naver.gfpsdk.nda.fullscreen.config_change")
        addAction("com.naver.gfpsdk.nda.fullscreen.shown")
        addAction("com.naver.gfpsdk.nda.fullscreen.hidden")
        addAction("com.naver.gfpsdk.nda.fullscreen.destroy")
    }

    @VisibleForTesting
    internal fun checkReceiveChannelId(intent: Intent): Boolean {
        // An intent without the channel extra yields null here. Null never equals the non-null
        // receiveChannelId, so such intents are dropped.
        val channelId = intent.getStringExtra(KEY_RECEIVE_CHANNEL)
        return this.receiveChannelId == channelId
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        intent?.let {
            // The channel check runs before dispatch, so broadcasts meant for another receiver
            // never reach adListener.
            if (!checkReceiveChannelId(intent)) return
            when (intent.action) {
                "com.naver.gfpsdk.nda.fullscreen.ready_to_show" -> {
                    adListener.onAdReadyToStart()
                }

                "com.naver.gfpsdk.nda.fullscreen.shown" -> {
                    adListener.onAdShown()
                }

                "com.naver.gfpsdk.nda.fullscreen.hidden" -> {
                    adListener.onAdHidden()
                }

                "com.naver.gfpsdk.nda.fullscreen.destroy" -> {
                    adListener.onAdDestroyed()
                }

                "com.naver.gfpsdk.nda.fullscreen.config_change" -> {
                    // From API 33 the typed getParcelableExtra is used. Earlier versions read an
                    // untyped Parcelable and safe-cast it. In both cases a missing or
                    // non-Configuration extra reaches the listener as null.
                    val config: Configuration? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        intent.getParcelableExtra(KEY_GFP_NEW_CONFIG, Configuration::class.java)
                    } else {
                        intent.getParcelableExtra<Parcelable>(KEY_GFP_NEW_CONFIG) as? Configuration
                    }
                    adListener.onConfigurationChanged(config)
                }

                else -> {
                    // Unrecognized actions are logged at debug level and otherwise ignored.
                    NasLogger.d(
                        "FullScreenBroadcastReceiver",
                        "No target action - ${intent.action}"
                    )
                }
            }
        }
    }
}
