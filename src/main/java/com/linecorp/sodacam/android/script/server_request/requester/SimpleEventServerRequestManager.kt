/*
 * Runs script event requests without caching: each downloaded file is deleted as soon as it is
 * received. process3 parses the JSON argument, executes the request on the IO thread and observes
 * it on the main thread. It shows loading on subscribe and hides it in doFinally when the request
 * asks for that. Successes go to sendResult; failures are reported to the listener and, unless
 * they are handled as an app error, sent back with error code 103.
 */
package com.linecorp.sodacam.android.script.server_request.requester

import com.linecorp.kuru.KuruEngineWrapper
import com.linecorp.kuru.wrapper.SodaKuruEngineEventListener
import com.linecorp.sodacam.android.script.server_request.AppHandleException
import com.linecorp.sodacam.android.script.server_request.SignNoAuthException
import com.linecorp.sodacam.android.utils.observeOnMainThread
import com.linecorp.sodacam.android.utils.subscribeOnIoThread
import io.reactivex.exceptions.CompositeException
import org.json.JSONObject
import io.reactivex.disposables.Disposable as CancelHandle
import unnamed.ScriptToServerRequest as ParsedRequest
import unnamed.ScriptEvent
import unnamed.ResultCallback2 as ScriptEventListener
import io.reactivex.Single as SingleResult
import java.io.File

class SimpleEventServerRequestManager(kuruEngine: KuruEngineWrapper, var listener: ScriptEventListener?, handler: SodaKuruEngineEventListener.ProcessHandler?) : BaseEventServerRequestManager(kuruEngine, handler) {

    override fun onFileReceived(file: File, request: ParsedRequest) {
       file.delete()
    }

    fun process3(arg: String, id: Long): CancelHandle {
        val json: JSONObject
        try {
            json = JSONObject(arg)
        } catch (e: Exception) {
            // A malformed argument yields a handle to an empty result, and no request is made.
            return SingleResult.just("").subscribe()
        }
        val parsedRequest = parseRequest(json)

        val url = parsedRequest.urlType.getBaseUrl(false) + parsedRequest.url
        return executeRequest(
            parsedRequest,
            url,
            id,
            listener
        )
            .subscribeOnIoThread()
            .observeOnMainThread()
            .doOnSubscribe {
                if (parsedRequest.showLoading) {
                    listener?.onEvent(ScriptEvent.Loading(true))
                }
            }
            .doFinally {
                // doFinally runs on success, error or disposal, so every Loading(true) sent on
                // subscribe is matched by a Loading(false).
                hideLoadingIfNeeded(parsedRequest)
            }
            .subscribe(
                { json2 ->
                    sendResult(json2, parsedRequest)
                },
                { e ->
                    listener?.onEvent(ScriptEvent.Error(e))
                    // Handled errors skip sendError, so the script gets no error callback for
                    // them.
                    if (isHandledError(e)) return@subscribe
                    sendError(parsedRequest.requestId, url, 103)
                }
            )
    }

    private fun hideLoadingIfNeeded(parsedRequest: ParsedRequest) {
        if (parsedRequest.showLoading) {
            listener?.onEvent(ScriptEvent.Loading(false))
        }
    }

    private fun isHandledError(e1:
                                     Throwable): Boolean {
        var e = e1
        // Only the first inner exception of a CompositeException is inspected. For example, a
        // composite whose first inner exception is a SignNoAuthException, followed by an
        // IOException, counts as handled, but the reverse order does not.
        if (e is CompositeException && !e.exceptions.isEmpty()) {
            e = e.exceptions[0]
        }

        if (e is AppHandleException) {
            // A SignNoAuthException also raises an AuthError event with its message; other
            // AppHandleException subclasses are treated as handled without any event.
            if (e is SignNoAuthException) {
                listener?.onEvent(ScriptEvent.AuthError(e.errorMessage))
            }
            return true
        }

        return false
    }
}
