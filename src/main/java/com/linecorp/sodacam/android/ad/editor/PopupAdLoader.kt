package com.linecorp.sodacam.android.ad.editor

import android.app.Activity
import android.view.ViewGroup

/**
 * What the editor's popup ad handler asks of the app's ad flavor: whether a popup for a place is ready,
 * loading one into a container, showing and hiding it. The callback hears how a request ended.
 */
interface PopupAdLoader {

    interface Callback {
        fun onLoaded(place: EditorPlace?)

        fun onFail(code: Int, message: String)
    }

    /** A loader handed over as Any is one when it implements this interface. */
    object PopupLoaderTypeCheck {
        fun isValid(loader: Any?): Boolean = loader is PopupAdLoader
    }

    fun canShow(place: EditorPlace?): Boolean

    fun hide(place: EditorPlace?, reason: String)

    fun requestAd(activity: Activity, place: EditorPlace?, container: ViewGroup, callback: Callback)

    fun show(activity: Activity, place: EditorPlace?, container: ViewGroup)
}
