/*
 * Builds StickerItems for built-in face and uni distortion effects, each owned by the given
 * sticker. Both builders set faceIdx to -1. Both reduce the source trigger type to ALWAYS or
 * FACE_DETECT for the tooltip. The uni variant also takes its resource name from the distortion
 * type.
 */
package unnamed

import com.linecorp.kale.android.camera.shooting.sticker.DrawType
import com.linecorp.kale.android.camera.shooting.sticker.FaceDistortionType
import com.linecorp.kale.android.camera.shooting.sticker.StickerItem
import com.linecorp.kale.android.camera.shooting.sticker.TriggerType
import com.fendezo.sticker.model.sticker.Sticker

object StickerItemFactory {
    @JvmStatic
    fun createFaceDistortionItem(sticker: Sticker, appDistortionType: FaceDistortionType, originalTriggerType: TriggerType): StickerItem {
        val item = StickerItem.Builder()
            .drawType(DrawType.FACE_DISTORTION)
            .faceIdx(-1)
            .isBuiltinDistortion(true)
            .triggerTypeForTooltip(if (originalTriggerType.isAlways) TriggerType.ALWAYS else TriggerType.FACE_DETECT)
            .build()

        item.owner = sticker
        // Set after build because getCustomData is called on the built item.
        item.customData = item.getCustomData(appDistortionType)

        return item
    }

    @JvmStatic
    fun createUniDistortionItem(sticker: Sticker, appDistortionType: FaceDistortionType, originalTriggerType: TriggerType): StickerItem {
        val item = StickerItem.Builder()
            .drawType(DrawType.UNI_DISTORTION)
            .faceIdx(-1)
            .isBuiltinDistortion(true)
            .triggerTypeForTooltip(if (originalTriggerType.isAlways) TriggerType.ALWAYS else TriggerType.FACE_DETECT)
            .build()

        item.owner = sticker
        item.customData = item.getCustomData(appDistortionType)
        item.resourceName = appDistortionType.uniJsonPath

        return item
    }
}
