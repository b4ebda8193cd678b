/*
 * Passes a progress update from a script to the listener as `UiEvent.Progress`. The event
 * carries start, end and duration values read from the payload. A payload that is not JSON object
 * text, or a listener that throws, gives `{"success":false}`; otherwise the reply is
 * `{"success":true}`.
 */
package com.linecorp.sodacam.android.script.async.command

import com.linecorp.kuru.wrapper.SodaKuruEngineEventListener
import org.json.JSONObject
import unnamed.CommandHandler as AsyncCommand
import unnamed.AsyncParams
import unnamed.UiEvent
import unnamed.ResultCallback2 as EventListener
import io.reactivex.Single as SingleTask

internal class AsyncUpdateProgress : AsyncCommand {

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
                // Doubles are narrowed to floats. For example, `{"start":0.2}` yields
                // `Progress(0.2f, 1.0f, 10)` from the defaults of end 1.0 and duration 10.
                val start = p.optDouble("start", 0.0).toFloat()
                val end = p.optDouble("end", 1.0).toFloat()
                val duration = p.optInt("duration", 10)
                eventListener?.onEvent(UiEvent.Progress(start, end, duration))
            }
            .map {
                buildSuccessResponse(true)
            }
            .onErrorReturnItem(
                buildSuccessResponse(false)
            )
    }
}
