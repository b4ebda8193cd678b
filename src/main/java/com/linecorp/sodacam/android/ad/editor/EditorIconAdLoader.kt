package com.linecorp.sodacam.android.ad.editor

import android.app.Activity
import android.graphics.Point
import unnamed.Ad

/**
 * What the editor's icon ad handler asks of the app's ad flavor: requesting, loading, showing,
 * clicking and cancelling the icon ad of a place. The callback hears a request start and end.
 */
interface EditorIconAdLoader {

    interface Callback {
        fun onLoaded(place: EditorPlace, ad: Ad)

        fun onFail(code: Int, message: String)

        fun onRequest()
    }

    /** A loader handed over as Any is one when it implements this interface. */
    object LoaderTypeCheck {
        fun isValid(loader: Any?): Boolean = loader is EditorIconAdLoader
    }

    fun load(place: EditorPlace): Ad?

    fun click(activity: Activity, place: EditorPlace, containerSize: Point, clickPoint: Point)

    fun show(place: EditorPlace, containerSize: Point, onShown: () -> Unit)

    fun cancel()

    fun requestAd(activity: Activity, place: EditorPlace?, callback: Callback)
}
