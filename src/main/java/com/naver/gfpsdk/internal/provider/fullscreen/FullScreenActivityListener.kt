/*
 * Callbacks that a full-screen ad host receives when the ad is shown, hidden, destroyed or ready
 * to start, and when its configuration changes.
 */
package com.naver.gfpsdk.internal.provider.fullscreen

import android.content.res.Configuration

interface FullScreenActivityListener {
    fun onAdShown()

    fun onAdHidden()

    fun onAdDestroyed()

    fun onAdReadyToStart()

    fun onConfigurationChanged(newConfig: Configuration?)
}
