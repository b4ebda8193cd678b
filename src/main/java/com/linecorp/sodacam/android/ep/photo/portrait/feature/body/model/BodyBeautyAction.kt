/*
 * Commands that each push one body-beauty setting into a BodyBeautyController when apply is called
 * with it.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.body.model

import com.fendezo.baobab.editor.image.controller.BodyBeautyController

interface BodyBeautyAction {
    fun apply(controller: BodyBeautyController)

    data class SetProgress(val item: EPBodyItem, val value: Float) : BodyBeautyAction {
        override fun apply(controller: BodyBeautyController) {
            // ALL_RATIO is never sent itself; it fans out to every ratio item, negating the value
            // for items whose positive flag is false, so 0.3 becomes 0.3 or -0.3.
            if (item == EPBodyItem.ALL_RATIO) {
                EPBodyItem.ratioItems().forEach {
                    controller.setRatio(it.baobabValue, if (it.positive) value else -value)
                }
            } else {
                // Any other item sends the value unchanged under its own baobabValue.
                controller.setRatio(item.baobabValue, value)
            }
        }
    }

    data class SetBodyMeshOn(val value: Boolean) : BodyBeautyAction {
        override fun apply(controller: BodyBeautyController) {
            controller.setBodyMesh(value)
        }
    }

    data class SetBackgroundFixOn(val value: Boolean) : BodyBeautyAction {
        override fun apply(controller: BodyBeautyController) {
            controller.setBackgroundFix(value)
        }
    }
}
