/*
 * Runs a script-requested async command by name and posts its JSON result back to the Kuru engine
 * as an event. `createParams` turns the raw argument into an `AsyncParams` holding a callback
 * name, a request id and a payload. `process` looks up the command, subscribes to it, and on
 * success calls `onEnd` and then `postOnDraw`. `postOnDraw` sends `{"requestId", "params"}` to the
 * callback through `runOnDraw`.
 */
package com.linecorp.sodacam.android.script.async

import com.linecorp.kuru.KuruEngineWrapper
import com.linecorp.kuru.wrapper.SodaKuruEngineEventListener
import com.linecorp.sodacam.android.script.async.command.AsyncCommandType
import org.json.JSONObject
import unnamed.AsyncParams
import io.reactivex.disposables.Disposable
import unnamed.UiEvent
import unnamed.ResultCallback2 as EventListener
import io.reactivex.Single as SingleTask

class SimpleEventAsyncGroupManager(private val kuruEngine: KuruEngineWrapper, var eventListener: EventListener?, private val processHandler: SodaKuruEngineEventListener.ProcessHandler?) {
    companion object ParamsFactory {
        // Falls back to defaults when the argument is not a JSON object.
        fun createParams(name: String, arg: String): AsyncParams {
            val jsonParams = try {
                JSONObject(arg)
            } catch (e: Throwable) {
                JSONObject()
            }
            // Example: name "foo" with the non-JSON arg "abc" gives callback "foo.Callback",
            // requestId "request_id_empty" and params "abc"; a JSON arg without a "params" key
            // passes the whole arg text on as params.
            val callback = jsonParams.optString("callback", name + ".Callback")
            val requestId = jsonParams.optString("requestId", "request_id_empty")
            val params = jsonParams.optString("params", arg)
            return AsyncParams(callback, requestId, params)
        }
    }

    fun process(
        name: String,
        arg: String,
        onEnd: ((name: String, params: String) -> Unit)? = null
    ): Disposable? {
        // Without a process handler nothing runs, and the caller gets null rather than a
        // Disposable.
        processHandler ?: return null
        val command = AsyncCommandType.fromCommandName(name)

        if (command == AsyncCommandType.UNKNOWN) {
            // Unknown names run no command, never call `onEnd` and post no callback to the engine.
            return SingleTask.just(Unit).subscribe()
        }

        val asyncParams = createParams(name, arg)
        return command.command.execute(asyncParams, eventListener, processHandler)
            .subscribe(
                { response ->
                    onEnd?.invoke(command.commandName, response)
                    // Failures go only to the listener as `UiEvent.Error`, so the engine callback
                    // is posted only on success.
                    postOnDraw(asyncParams, response)
                }, { e -> eventListener?.onEvent(UiEvent.Error(e)) })
    }

    private fun postOnDraw(asyncParams: AsyncParams, params: String) {
        processHandler?.runOnDraw {
            kuruEngine.postEventToKuru(
                asyncParams.callback, JSONObject().run {
                    put("requestId", asyncParams.requestId)
                    // The response is nested as a JSON object, so it must be JSON object text;
                    // every command shown builds its reply with `JSONObject.toString()`.
                    put("params", JSONObject(params))
                    this
                }.toString()
            )
        }
    }
}
