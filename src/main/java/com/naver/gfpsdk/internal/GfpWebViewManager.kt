/*
 * Attaches one shared bridge object to WebViews under the name "namAppSDKBridge" and asks page
 * script whether that name is visible. Both public entry points accept any View, but they throw
 * IllegalArgumentException unless it is a WebView. This object is also the bridge's listener, and
 * it only logs what it receives.
 */
package com.naver.gfpsdk.internal

import android.view.View
import android.webkit.WebView
import androidx.annotation.UiThread
import androidx.annotation.VisibleForTesting
import com.naver.ads.NasLogger
import com.naver.gfpsdk.internal.GfpJavascriptInterface.AppEnvParam
import com.naver.gfpsdk.internal.GfpJavascriptInterface.BridgeListener

internal object GfpWebViewManager : BridgeListener {

    private val LOG_TAG = GfpWebViewManager::class.java.simpleName

    @VisibleForTesting
    internal val bridge = GfpJavascriptInterface(this)

    private fun View.addGfpJavascriptInterface() {
        if (this is WebView) {
            // Every registered WebView gets the same bridge instance, so all of them call back
            // into this object.
            addJavascriptInterface(bridge, "namAppSDKBridge")
        } else {
            throw IllegalArgumentException("${this::class.simpleName} is not a supported WebView.")
        }
    }

    @JvmStatic
    @UiThread
    fun isRegisteredWebView(webView: View, resultCallback: ((Boolean) -> Unit)) {
        // Page script returns "true" or "false", and toBoolean maps anything other than "true" to
        // false.
        val script = "javascript:Boolean(window.namAppSDKBridge)"
        webView.runJavascript(script) {
            resultCallback(it.toBoolean())
        }
    }

    @JvmStatic
    @UiThread
    fun registerWebView(webView: View) {
        webView.addGfpJavascriptInterface()
    }

    private fun View.runJavascript(script: String, resultCallback: (String) -> Unit) {
        if (this is WebView) {
            // The result arrives later, as a JSON-encoded string.
            this.evaluateJavascript(script) { resultCallback(it) }
        } else {
            throw IllegalArgumentException("${this::class.simpleName} is not a supported WebView.")
        }
    }

    override fun onPostAppEnvironment(appEnvParam: AppEnvParam) {
        NasLogger.i(LOG_TAG, "onPostAppEnvironment($appEnvParam)")
    }

    override fun onUpdateNac(nac: String?) {
        NasLogger.i(LOG_TAG, "onUpdateNac($nac)")
    }
}
