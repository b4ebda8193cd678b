package com.linecorp.sodacam.android.ad.editor

import android.app.Activity
import android.graphics.Point
import io.reactivex.functions.Consumer
import unnamed.AdState

/**
 * The editor CI ad as the editor screens drive it: load one for a place (a null place loads
 * both), show it once in a container of a given size, pass a tap on it, read the state that a
 * load left for a place and clear both places.
 */
interface EditController {

    fun loadEditorCiAd(activity: Activity, place: EditorPlace?, callback: LoadCallback)

    fun showEditorCiAd(place: EditorPlace, containerSize: Point, result: Consumer<Boolean>)

    fun onEditorCiAdClick(activity: Activity, place: EditorPlace, containerSize: Point, pointer: Point)

    fun clearEditorCiAds()

    fun getEditState(place: EditorPlace): AdState

    /**
     * Told the state of a place once its ad is ready, or the failure (with a code and message).
     */
    interface LoadCallback {
        fun onLoaded(place: EditorPlace, state: AdState)

        fun onFail(errorCode: Int, message: String)
    }
}
