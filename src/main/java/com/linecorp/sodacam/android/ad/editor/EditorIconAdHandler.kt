/*
 * Lets editor screens load, show, click and request icon ads for an EditorPlace through an
 * EditorIconAdLoader. create checks the loader type first, so callers can pass any object and get
 * null on a mismatch. The handler registers on the given Lifecycle but takes no action on any
 * event. After a click, a new request for the same place is posted to the main looper one second
 * later.
 */
package com.linecorp.sodacam.android.ad.editor

import android.app.Activity
import android.graphics.Point
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import unnamed.Ad

class EditorIconAdHandler(
    lifecycleOwner: Lifecycle,
    private val activity: Activity,
    private val adLoader: EditorIconAdLoader
) : LifecycleEventObserver {
    companion object {
        fun create(lifecycleOwner: Lifecycle, activity: Activity, loader: Any): EditorIconAdHandler? {
            // The cast happens only after isValid passes, so an unmatching loader gives null
            // instead of a ClassCastException.
            return if (EditorIconAdLoader.LoaderTypeCheck.isValid(loader)) {
                EditorIconAdHandler(lifecycleOwner, activity, loader as EditorIconAdLoader)
            } else {
                null
            }
        }
    }

    private val TAG = "EditorIconAdHandler"
    /**
     * All three methods have empty bodies; getAdCallback hands this out to callers that ignore
     * load results.
     */
    private val adCallback: EditorIconAdLoader.Callback = object : EditorIconAdLoader.Callback {
        override fun onLoaded(place: EditorPlace, ad: Ad) {
        }

        override fun onFail(code: Int, message: String) {
        }

        override fun onRequest() {
        }
    }

    init {
        // Registration happens during construction, so each handler receives lifecycle events from
        // creation on.
        lifecycleOwner.addObserver(this)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> Unit
            else -> Unit
        }
    }

    fun getAdCallback(): EditorIconAdLoader.Callback {
        return adCallback
    }

    fun loadAd(place: EditorPlace): Ad? {
        return adLoader.load(place)
    }

    fun clickAd(
        place: EditorPlace,
        containerSize: Point,
        clickPoint: Point,
        callback: EditorIconAdLoader.Callback
    ) {
        adLoader.click(activity, place, containerSize, clickPoint)
        // 1초 뒤에 다음 광고를 요청한다.
        Handler(Looper.getMainLooper()).postDelayed({
            requestAd(place, callback)
        }, 1000)
    }

    fun showAd(place: EditorPlace, containerSize: Point) {
        // The lambda is empty, so any completion the loader reports for this show is ignored.
        adLoader.show(place, containerSize) { }
    }

    fun cancelAd() {
        adLoader.cancel()
    }

    fun requestAd(place: EditorPlace?, callback: EditorIconAdLoader.Callback) {
        // onRequest fires before the loader is asked, so the caller is told the request started
        // before any result arrives.
        callback.onRequest()
        adLoader.requestAd(activity, place, callback)
    }

}
