package unnamed

import android.webkit.ValueCallback

/**
 * Sends a JS bridge method's answer back to the page, as a call of the page's callback function with
 * the result text. The bridge supplies the two ways of running that call: evaluated, with the page's
 * return value handed to resultCallback, or loaded as a javascript: URL with no return value.
 */
interface SendCallbackProvider {

    fun onEvaluateJavaScript(callback: String, result: String, resultCallback: ValueCallback<String>)

    fun onLoadJavaScript(callback: String, result: String)

    fun sendCallback(callback: String?, result: String) {
        // A page that gave no callback gets no answer.
        onLoadJavaScript(callback ?: return, result)
    }

    fun sendCallbackWithResult(callback: String, result: String, resultCallback: ValueCallback<String>) {
        onEvaluateJavaScript(callback, result, resultCallback)
    }
}
