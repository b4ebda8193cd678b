/*
 * Declares one accessor per editing feature, so a screen asks the editor for the controller it
 * needs. Types from the baobab editor package (proportion, AI hair, AI contents, firm, body
 * beauty) sit beside types from this package.
 */
package unnamed

import com.fendezo.baobab.editor.image.controller.BodyBeautyController
import com.fendezo.baobab.editor.image.controller.ImageAiContentsController
import com.fendezo.baobab.editor.image.controller.ImageAiHairController
import com.fendezo.baobab.editor.image.controller.ImageFirmController
import com.fendezo.baobab.editor.image.controller.ImageProportionController
import unnamed.ImageVideoController as VideoController

/**
 * The feature controllers that an image editor (ImageEditor) hands out to the editor's screens.
 */
interface ImageEditControllers {
    fun qualityController(): QualityController
    fun effectController(): EffectController
    fun proportionController(): ImageProportionController
    fun maskController(): MaskController
    fun stickerController(): StickerController
    fun retouchController(): RetouchController
    fun aiHairController(): ImageAiHairController
    fun aiHairBrushController(): AiHairBrushController
    /**
     * The skin tone feature is served by a RetouchPresenter, not by a controller type of its own.
     */
    fun skinToneController(): RetouchPresenter
    fun layoutController(): LayoutController
    fun faceController(): FaceController
    fun faceRotationController(): FaceRotationController
    fun aiContentsController(): ImageAiContentsController
    fun filterController(): FilterController
    fun colorController(): ColorController
    fun shapeController(): ShapeController
    fun layerController(): LayerController
    fun lineController(): LineController
    fun firmController(): ImageFirmController
    /**
     * VideoController is the import alias of this package's ImageVideoController.
     */
    fun videoController(): VideoController
    fun makeupController(): MakeupController
    fun textEditor(): TextEditController
    fun graphController(): GraphController
    fun bodyBeautyController(): BodyBeautyController
    fun gizmoController(): GizmoController
    fun mainController(): CoreEditController
}
