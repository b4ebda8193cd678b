package unnamed

/**
 * What the photo editor hands its feature pages: the controllers they share. A page reaches them
 * through its MediaProvider (getFrameSource) and builds its repositories and view models on them.
 */
interface ControllerOwner : ImageEditControllers {
    /** The controller that the page's feature switches the minimap on and off through. */
    val editorController: EditorControllerAdapter

    /** The layer items (stamps, texts, photos) of the layer editor. */
    val stampEditController: StampEditController

    /** The engine's undo and redo stacks. */
    val undoRedoController: UndoRedoController

    /** The filter (LUT and filter sticker) controller of the photo editor's filter page. */
    val filterController: FilterStickerController

    /** The layer eraser's mask-brush controller. */
    val layerController: EraserLayerController

    /** The crop screen's processor (it crops the image and gives the engine the layers' crop masks). */
    val cropProcessor: CropProcessor

    /** The Enhance engine's processor (the generative fill screen blends its result through it). */
    val enhanceProcessor: KuruEnhanceProcessor

    /** The face beauty controller that the face ratio page edits the photo through. */
    val photoEditor: FaceBeautyController

    /** The remove screens' inpaint (object removal) controller. */
    val inpaintController: InpaintController

    /** The HD skin page's AI skin controller. */
    val aiSkinController: AiSkinEditController

    /** The DSLR page's sticker slider (blur strength) controller. */
    fun stickerSliderController(): StickerSliderController

    /** The face distortion (style) controller that the style page shares. */
    fun getBaobabDistortionController(): BaobabDistortionController
}
