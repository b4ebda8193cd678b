/*
 * Shows or hides a loading indicator for a script. The "show" flag, true by default, is read from
 * the payload and sent to the listener as `UiEvent.BooleanEvent`. The reply is `{"success":true}`, or
 * `{"success":false}` if the payload is not JSON object text or the listener throws.
 */
package com.linecorp.sodacam.android.script.async.command

import com.linecorp.kuru.wrapper.SodaKuruEngineEventListener
import org.json.JSONObject
import unnamed.CommandHandler as AsyncCommand
import unnamed.AsyncParams
import unnamed.UiEvent
import unnamed.ResultCallback2 as EventListener
import io.reactivex.Single as SingleTask

internal class AsyncShowLoading : AsyncCommand {

    private fun buildSuccessResponse(success: Boolean): String {
        return JSONObject().apply {
            put("success", success)
        }.toString()
    }

    override fun execute(
        params: AsyncParams,
        eventListener: EventListener?,
        processHandler: SodaKuruEngineEventListener.ProcessHandler
    ): SingleTask<String> {
        return SingleTask
            .fromCallable {
                val p = JSONObject(params.params)
                val show = p.optBoolean("show", true)
                // A null listener skips the event, but the reply still reports success.
                eventListener?.onEvent(UiEvent.BooleanEvent(show))
            }
            .map {
                buildSuccessResponse(true)
            }
            .onErrorReturnItem(
                buildSuccessResponse(false)
            )
    }
}
