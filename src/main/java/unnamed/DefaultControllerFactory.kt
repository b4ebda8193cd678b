package unnamed

import kotlinx.coroutines.rx2.await

/**
 * The callback an EP feature fragment hands to ControllerLazy for an ordinary edit controller
 * (one that is neither a layer, beauty nor shared controller). Binding stops the controller and
 * waits until the model it creates is ready; resetting starts it again and renders its content.
 * This is the per-controller-type form of AwaitSuspendAction.
 */
class DefaultControllerFactory<T : EditMenuBase> : ControllerCallback<T> {
    override fun featureOff(controller: T) {
        controller.onStart()
        controller.renderContent()
    }

    override suspend fun featureOn(controller: T) {
        controller.onStop()
        controller.createModel().await()
    }
}
