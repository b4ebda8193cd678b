package unnamed

import com.linecorp.kuru.wrapper.SodaKuruEngineEventListener
import io.reactivex.Single

/**
 * Runs one async script command (AsyncCommandType) with its parameters and answers the result JSON
 * string; progress and errors go to the callback.
 */
interface CommandHandler {
    fun execute(
        params: AsyncParams,
        callback: ResultCallback2?,
        processHandler: SodaKuruEngineEventListener.ProcessHandler,
    ): Single<String>
}
