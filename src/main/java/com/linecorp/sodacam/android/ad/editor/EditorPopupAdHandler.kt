/*
 * Routes popup ad checks, requests, display and hiding to a PopupAdLoader, passing the stored
 * Activity where the loader needs it. create returns null unless the loader passes
 * PopupLoaderTypeCheck. The instance observes the given Lifecycle but does nothing on events. The
 * isAdLoaded and isAdShowing flags are public and are not updated anywhere in this class.
 */
package com.linecorp.sodacam.android.ad.editor

import android.app.Activity
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class EditorPopupAdHandler(
    lifecycle: Lifecycle,
    private val activity: Activity,
    private val adLoader: PopupAdLoader
) : LifecycleEventObserver {
    companion object {
        fun create(lifecycleOwner: Lifecycle, activity: Activity, loader: Any): EditorPopupAdHandler? {
            return if (PopupAdLoader.PopupLoaderTypeCheck.isValid(loader)) {
                EditorPopupAdHandler(lifecycleOwner, activity, loader as PopupAdLoader)
            } else {
                null
            }
        }
    }

    private val TAG = "EditorPopupAdHandler"

    /**
     * 내부 상태
     */
    var isAdLoaded = false // 광고 로딩 여부
    var isAdShowing = false // 현재 광고 표시 중 인지 여부

    init {
        lifecycle.addObserver(this)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
    }

    /**
     * Nullable places are passed straight to the loader, which decides what null means.
     */
    fun canShowAd(place: EditorPlace?): Boolean {
        return adLoader.canShow(place)
    }

    fun hideAd(place: EditorPlace?, reason: String) {
        adLoader.hide(place, reason)
    }

    fun requestAd(place: EditorPlace?, container: ViewGroup, callback: PopupAdLoader.Callback) {
        adLoader.requestAd(activity, place, container, callback)
    }

    fun showAd(place: EditorPlace?, container: ViewGroup) {
        adLoader.show(activity, place, container)
    }
}
