package unnamed

/**
 * Turns an edit feature's controller on and off: featureOn runs when the controller is bound and
 * may suspend until it is ready; featureOff runs when it is reset.
 */
interface ControllerCallback<T> {
    suspend fun featureOn(controller: T)

    fun featureOff(controller: T)
}
