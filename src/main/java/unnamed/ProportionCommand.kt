/*
 * Models proportion-editing actions as a closed set of commands, each of which turns itself into
 * one or two calls on an ImageProportionController when apply is invoked. Commands that carry
 * proportions hand only their type number to the controller, while undo and redo carry no data and
 * exist as single objects.
 */
package unnamed

import com.linecorp.sodacam.android.ep.photo.portrait.feature.proportion.model.EPProportions
import com.linecorp.sodacam.android.ep.photo.portrait.feature.proportion.model.EPProportionsLongLegMode
import com.fendezo.baobab.editor.image.controller.ImageProportionController

sealed interface ProportionCommand {
    fun apply(controller: ImageProportionController)

    data class ResetGizmo(val proportions: EPProportions) : ProportionCommand {
        override fun apply(controller: ImageProportionController) {
            controller.resetProportionGizmo(proportions.typeNumber)
        }
    }

    data class SetProportions(val proportions: EPProportions) : ProportionCommand {
        override fun apply(controller: ImageProportionController) {
            controller.setProportionMode(proportions.typeNumber)
        }
    }

    data class SetProgress(val value: Float, val addStack: Boolean) : ProportionCommand {
        override fun apply(controller: ImageProportionController) {
            controller.setProportionStrength(value)
            // The strength is applied first, and a stack entry follows only when addStack is true,
            // so it records the value just set.
            if (addStack) {
                controller.addProportionStack()
            }
        }
    }

    data class SetLongLegMode(val mode: EPProportionsLongLegMode) : ProportionCommand {
        override fun apply(controller: ImageProportionController) {
            // A none mode makes no controller call at all; otherwise isUpper picks the
            // stretch-body mode.
            if (mode.isNone) return

            controller.setProportionStretchBodyMode(mode.isUpper)
        }
    }

    data object Undo : ProportionCommand {
        override fun apply(controller: ImageProportionController) {
            controller.undoProportion()
        }
    }

    data object Redo : ProportionCommand {
        override fun apply(controller: ImageProportionController) {
            controller.redoProportion()
        }
    }
}
