/*
 * Toggles an EditMenuBase controller: off starts and renders it, while on stops it and then
 * suspends until the Rx source from createModel completes.
 */
package unnamed

import kotlinx.coroutines.rx2.await as c

class AwaitSuspendAction : ControllerCallback<EditMenuBase> {
    override fun featureOff(controller: EditMenuBase) {
        controller.onStart()
        controller.renderContent()
    }
    override suspend fun featureOn(controller: EditMenuBase) {
        controller.onStop()
        controller.createModel().c()
    }
}
