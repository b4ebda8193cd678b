package unnamed

/**
 * The UI events that a script's server requests send to the engine's UI listener (ResultCallback2):
 * the loading indicator, a failure, a failed sign-in and a result.
 */
object ScriptEvent {

    class Loading(val show: Boolean) : UiEvent()

    class Error(error: Throwable) : UiEvent.Error(error)

    class AuthError(val errorMessage: String) : UiEvent()

    class Result(val source: String, val resultJson: String) : UiEvent()
}
