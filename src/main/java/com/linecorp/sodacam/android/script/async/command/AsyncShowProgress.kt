/*
 * Asks the listener to show progress via `UiEvent.ShowProgress` and ignores the payload entirely.
 * The reply is `{"success":true}` even without a listener. It is `{"success":false}` only if the
 * listener throws.
 */
package com.linecorp.sodacam.android.script.async.command

import com.linecorp.kuru.wrapper.SodaKuruEngineEventListener
import org.json.JSONObject
import unnamed.CommandHandler as AsyncCommand
import unnamed.AsyncParams
import unnamed.UiEvent
import unnamed.ResultCallback2 as EventListener
import io.reactivex.Single as SingleTask

internal class AsyncShowProgress : AsyncCommand {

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
                eventListener?.onEvent(UiEvent.ShowProgress())
            }
            .map {
                buildSuccessResponse(true)
            }
            .onErrorReturnItem(
                buildSuccessResponse(false)
            )
    }
}
