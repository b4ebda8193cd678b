/*
 * Models liquify commands as objects that each run against a LiquifyController, so a caller can
 * hold a command as a value and apply it later. Each command that changes a setting, whether brush
 * size, restore mode, strength or background lock, calls refresh after its setter. Clear, reset
 * and cancel-background-lock do not call refresh.
 */
package unnamed

import com.linecorp.sodacam.android.ep.photo.portrait.feature.liquify.model.EPLiquifyMode

internal sealed interface LiquifyAction {
    fun apply(controller: LiquifyController)

    class ClearAction : LiquifyAction {
        override fun apply(controller: LiquifyController) {
            controller.clear()
        }
    }

    class ResetAction : LiquifyAction {
        override fun apply(controller: LiquifyController) {
            controller.reset()
        }
    }
    /**
     * Data classes compare by their value, so two SetBrushSize actions of 12f are equal. The plain
     * classes compare only by identity.
     */
    data class SetBrushSize(val value: Float) : LiquifyAction {
        override fun apply(controller: LiquifyController) {
            controller.setBrushSize(value)
            controller.refresh()
        }
    }

    data class SetRestoreMode(val mode: EPLiquifyMode) : LiquifyAction {
        override fun apply(controller: LiquifyController) {
            // Only the mode's isRestore flag reaches the controller.
            controller.setRestoreMode(mode.isRestore)
            controller.refresh()
        }
    }

    data class SetStrength(val value: Float) : LiquifyAction {
        override fun apply(controller: LiquifyController) {
            controller.setStrength(value)
            controller.refresh()
        }
    }

    data class SetBackgroundLock(val on: Boolean) : LiquifyAction {
        override fun apply(controller: LiquifyController) {
            controller.setBackgroundLock(on)
            controller.refresh()
        }
    }

    /**
     * Unlike SetBackgroundLock, this command is not followed by refresh.
     */
    class CancelBackgroundLock : LiquifyAction {
        override fun apply(controller: LiquifyController) {
            controller.cancelBackgroundLock()
        }
    }
}
