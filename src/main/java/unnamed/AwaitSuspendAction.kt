package unnamed

import kotlinx.coroutines.rx2.c

class AwaitSuspendAction : ControllerCallback {
    override fun execute(controller: EditMenuBase) {
        controller.onStart()
        controller.renderContent()
    }
    /**
     * Stops the controller before waiting on the model it creates.
     */
    override suspend fun await(controller: EditMenuBase) {
        controller.onStop()
        controller.createModel().c()
    }
}
