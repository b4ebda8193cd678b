// Stand-in for the GFP SDK's web-page bridge (the SDK is not served): the object that GfpWebViewManager
// registers as window.namAppSDKBridge. A page's calls are handed to the listener as they come; the
// app environment arrives as the JSON text that the page posts.
package com.naver.gfpsdk.internal

import android.webkit.JavascriptInterface

class GfpJavascriptInterface(private val listener: BridgeListener) {

    interface BridgeListener {
        fun onPostAppEnvironment(appEnvParam: AppEnvParam)

        fun onUpdateNac(nac: String?)
    }

    data class AppEnvParam(val json: String?)

    @JavascriptInterface
    fun postAppEnvironment(json: String?) {
        listener.onPostAppEnvironment(AppEnvParam(json))
    }

    @JavascriptInterface
    fun updateNac(nac: String?) {
        listener.onUpdateNac(nac)
    }
}
