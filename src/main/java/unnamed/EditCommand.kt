/*
 * Edit actions as command objects: each apply call forwards its stored value to the given AI skin
 * edit controller.
 */
package unnamed

import unnamed.AiSkinEditController as EditController

sealed interface EditCommand {
    fun apply(controller: EditController)

    data class ApplyAiSkin(private val filePath: String) : EditCommand {
        override fun apply(controller: EditController) {
            // The second argument is always true here.
            controller.setAiSkinImage(filePath, true)
        }
    }

    data class SetIntensity(private val intensity: Float) : EditCommand {
        override fun apply(controller: EditController) {
            controller.setAiSkinIntensity(intensity)
        }
    }
}
