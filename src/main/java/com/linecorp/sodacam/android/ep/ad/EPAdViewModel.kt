/*
 * Passes ad visibility, interstitial visibility and confirm-popup requests from the ad logic to
 * the editor screen through channels exposed as flows, and shares two atomic flags. Each notify
 * call launches a coroutine in viewModelScope, and that coroutine suspends on send until a
 * collector receives, because the channels are unbuffered.
 */
package com.linecorp.sodacam.android.ep.ad

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.linecorp.sodacam.android.ad.editor.EditorPlace

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * 编辑页广告ViewModel
 */
class EPAdViewModel : ViewModel() {

    private val adStateChannel = Channel<Boolean>()
    private val interstitialStateChannel = Channel<Boolean>()
    private val interstitialStateFlow = interstitialStateChannel.receiveAsFlow()
    private val adShowing = AtomicBoolean(false)
    /**
     * Set when a dismissed ad asks to be loaded again; the screen reads and clears it on resume.
     */
    private val reloadFlag = AtomicBoolean(false)
    private val confirmChannel = Channel<Boolean>()

    private var job: Job? = null

    companion object PlaceResolver {
        fun placeFor(isVideo: Boolean): EditorPlace {
            return if (isVideo) EditorPlace.VIDEO else EditorPlace.IMAGE
        }
    }

    /**
     * Each call makes a new flow, but all of them read one channel, so each value reaches only one
     * collector.
     */
    fun getAdStateFlow() = adStateChannel.receiveAsFlow()
    fun getInterstitialStateFlow() = interstitialStateFlow
    fun getConfirmPopupFlow() = confirmChannel.receiveAsFlow()

    /**
     * The AtomicBoolean itself is returned, so callers read and set the shared state directly.
     */
    fun getAdShowing() = adShowing

    fun reloadRequested(): AtomicBoolean = reloadFlag

    fun notifyAdCleared() {
        viewModelScope.launch {
            adStateChannel.send(false)
        }
    }

    fun notifyAdPresent() {
        viewModelScope.launch {
            adStateChannel.send(true)
        }
    }

    fun notifyInterstitialCleared() {
        viewModelScope.launch {
            interstitialStateChannel.send(false)
        }
    }

    fun notifyInterstitialPresent() {
        viewModelScope.launch {
            interstitialStateChannel.send(true)
        }
    }

    fun requestConfirmPopupAd(isReload: Boolean, withDelay: Boolean = false) {
        // Cancelling the previous job drops a request that has not been delivered yet, so only the
        // latest call goes out. With withDelay it arrives after 3000 ms, and a new call within
        // that window replaces it.
        job?.cancel()
        job = viewModelScope.launch {
            if (withDelay) {
                delay(3000)
            }
            confirmChannel.send(isReload)
        }
    }
}
