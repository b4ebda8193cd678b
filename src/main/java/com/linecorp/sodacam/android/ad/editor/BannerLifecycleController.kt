package com.linecorp.sodacam.android.ad.editor

import android.app.Activity
import android.view.ViewGroup

/**
 * The editor popup ad as the editor screens drive it: load one for a place (a null place loads
 * both the image and the video popup), ask whether it is ready, show it in a container and close
 * it. The load's outcome comes back through Callback.
 */
interface BannerLifecycleController {

    fun loadEditorPopupAd(activity: Activity, place: EditorPlace?, container: ViewGroup, callback: Callback)

    fun isEditorPopupAdReady(place: EditorPlace?): Boolean

    fun showEditorPopupAd(activity: Activity, place: EditorPlace, container: ViewGroup)

    fun closeEditorPopupAd(place: EditorPlace?, reason: String)

    /**
     * Told when the popup is presented, fails (with a code and message), closes or is clicked.
     */
    interface Callback {
        fun onAdPresent()

        fun onError(errorCode: Int, message: String)

        fun onAdClose()

        fun onAdClick(jumped: Boolean)
    }
}
