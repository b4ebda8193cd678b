/*
 * Models editor commands as values that each run against an InpaintController through a suspending
 * apply. A caller builds an action and calls apply, and each action calls one or two controller
 * methods and keeps no state beyond its own parameter.
 */
package unnamed

import com.linecorp.sodacam.android.ep.photo.tools.feature.remove.model.EPRemoveMode

sealed interface EditAction2 {
    suspend fun apply(controller: InpaintController)

    data class SetBrushScale(val scale: Float) : EditAction2 {
        override suspend fun apply(controller: InpaintController) {
            controller.setInpaintBrushScale(scale)
            // Runs after the new scale is stored, so the refresh uses that scale.
            controller.refreshBrush()
        }
    }

    data class SetRemoveMode(val mode: EPRemoveMode) : EditAction2 {
        override suspend fun apply(controller: InpaintController) {
            // Standard turns smart AI mode off and Ai turns it on; any other mode leaves the
            // controller unchanged.
            when (mode) {
                EPRemoveMode.Standard -> controller.setSmartAIMode(false)
                EPRemoveMode.Ai -> controller.setSmartAIMode(true)
                else -> Unit
            }
        }
    }

    data object Undo : EditAction2 {
        override suspend fun apply(controller: InpaintController) {
            controller.undo()
        }
    }

    data object Redo : EditAction2 {
        override suspend fun apply(controller: InpaintController) {
            controller.redo()
        }
    }

    data object GenerativeAi : EditAction2 {
        override suspend fun apply(controller: InpaintController) {
            controller.confirmSmartAI()
        }
    }

    data object CancelGenerativeAi : EditAction2 {
        override suspend fun apply(controller: InpaintController) {
            controller.cancelSmartAI()
        }
    }
}
