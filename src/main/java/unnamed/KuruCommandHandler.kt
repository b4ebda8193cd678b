/*
 * Turns a JSON command with an optional "show" flag into a UI boolean event and answers with a
 * JSON success flag. Parsing and dispatch run lazily inside the returned Single when it is
 * subscribed.
 */
package unnamed

import com.linecorp.kuru.wrapper.SodaKuruEngineEventListener
import org.json.JSONObject
import io.reactivex.Single as m8a

class KuruCommandHandler : CommandHandler {
    private fun toJsonResult(success: Boolean): String {
        return JSONObject().put(JSON_KEY_SUCCESS, success).toString()
    }

    override fun execute(
        params: AsyncParams,
        resultCallback: ResultCallback2?,
        processHandler: SodaKuruEngineEventListener.ProcessHandler
    ): m8a<String> {
        return m8a.fromCallable {
            // A missing or non-boolean "show" value defaults to true. Malformed JSON throws, and
            // the Single then emits {"success":false} instead of erroring.
            val show = JSONObject(params.params).optBoolean(JSON_KEY_SHOW, true)
            resultCallback?.onEvent(UiEvent.BooleanEvent(show))
        }.map {
            toJsonResult(true)
        }.onErrorReturnItem(toJsonResult(false))
    }

    companion object {
        private const val JSON_KEY_SUCCESS = "success"
        private const val JSON_KEY_SHOW = "show"
    }
}
