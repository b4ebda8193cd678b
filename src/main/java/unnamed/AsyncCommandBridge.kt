/*
 * Runs named async script commands and returns their results to the Kuru engine. callAsync finds
 * the command type, parses the JSON argument into AsyncParams, and subscribes to the command's
 * result. On success, the result goes to the optional lambda and is posted to the engine through
 * processHandler.runOnDraw. Errors go to the current ResultCallback2 as a UiEvent.ErrorEvent, and
 * setCallback can replace that callback for later calls.
 */
package unnamed

import com.linecorp.kuru.KuruEngineWrapper
import com.linecorp.kuru.wrapper.SodaKuruEngineEventListener.ProcessHandler
import com.linecorp.sodacam.android.script.async.command.AsyncCommandType
import org.json.JSONObject
import io.reactivex.disposables.Disposable as ix2
import io.reactivex.Single as m8a

/**
 * Runs async script commands and posts their results to the Kuru engine.
 */
class AsyncCommandBridge(
    private val kuruEngine: KuruEngineWrapper,
    private var callback: ResultCallback2?,
    private val processHandler: ProcessHandler?
) {

    fun setCallback(callback: ResultCallback2?) {
        this.callback = callback
    }

    fun callAsync(name: String, arg: String, callback: ((commandName: String, result: String) -> Unit)? = null): ix2? {
        // Without a ProcessHandler nothing runs and null is returned, since no result could be
        // posted.
        val processHandler = this.processHandler ?: return null
        val asyncType = AsyncCommandType.fromCommandName(name)
        if (asyncType == AsyncCommandType.UNKNOWN) {
            // Unknown names still return an already-finished subscription rather than null.
            return m8a.just(Unit).subscribe()
        }
        val asyncParams = parse(name, arg)
        return asyncType.command
                .execute(asyncParams, this.callback, processHandler)
                .subscribe({
                    callback?.invoke(asyncType.commandName, it)
                    postToEngine(asyncParams, it)
                }, {
                    this.callback?.onEvent(UiEvent.ErrorEvent(it))
                })
    }

    private fun postToEngine(params: AsyncParams, result: String) {
        processHandler?.runOnDraw {
            kuruEngine.postEventToKuru(params.callback, JSONObject().apply {
                put("requestId", params.requestId)
                put("params", JSONObject(result))
            }.toString())
        }
    }

    companion object {
        /**
         * A malformed arg falls back to an empty object. For example, name "share" with arg "x"
         * gives callback "share.Callback", requestId "request_id_empty" and params "x".
         */
        fun parse(name: String, arg: String): AsyncParams {
            val json = try {
                JSONObject(arg)
            } catch (e: Throwable) {
                JSONObject()
            }
            return AsyncParams(
                callback = json.optString("callback", "$name.Callback"),
                requestId = json.optString("requestId", "request_id_empty"),
                params = json.optString("params", arg)
            )
        }
    }
}
