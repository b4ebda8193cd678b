package com.linecorp.kuru;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.google.gson.Gson;
import com.linecorp.kuru.data.EffectRenderCommand;
import com.linecorp.kuru.data.FilterRenderCommand;
import com.linecorp.kuru.data.FrameRenderCommand;
import com.linecorp.kuru.utils.StringUtils;

import org.jetbrains.annotations.NotNull;
import unnamed.we0;

/**
 * Wraps the native render chain addressed by handle. Most methods return early when isValid() is
 * false, yielding nothing, false, an empty string or an all-zero param instead of calling native
 * code.
 */
public class KuruRenderChainWrapper {

    public final FoodieRenderChainWrapper foodieRenderChainWrapper = new FoodieRenderChainWrapper();
    /**
     * Native handle of the render chain, passed to every native call.
     */
    private long handle = 0;

    public enum FilterPosition {
        NORMAL,
        BEFORE_DISTORTION,
        ;
        /**
         * Enum constants are singletons, so this is the same as this == BEFORE_DISTORTION. NORMAL
         * is the only other value and gives false.
         */
        public boolean isBeforeDistortion(){
            if (BEFORE_DISTORTION.equals(this)){
                return true;
            }
            return false;
        }
    }

    public EffectRenderCommand effectCommand = new EffectRenderCommand();
    /**
     * Seeded with a clone of effectCommand, not effectCommand itself, which updateCurrentEffect
     * mutates in place.
     */
    public we0 changeEffectRenderData = we0.i(effectCommand.clone());

    public AdjustSelectiveParam selectiveDetailParam;
    /**
     * Not assigned here. updateAdjustSelectiveDetailParam calls onNext on it, so it must be set
     * before that method runs with a valid handle.
     */
    public we0 changeSelectiveRenderData;

    public RenderParam param;

    public static class ImageAutoAdjustParam {
        public float brightness;
        public float contrast;
        public float saturation;
        public float highlights;
        public float brilliance;
        public float temperature;

        /**
         * Every field starts at 0, which is also what callers receive when no valid handle exists.
         */
        public ImageAutoAdjustParam() {
            this.brightness = 0.0f;
            this.contrast = 0.0f;
            this.saturation = 0.0f;
            this.highlights = 0.0f;
            this.brilliance = 0.0f;
            this.temperature = 0.0f;
        }

        /**
         * Exact float comparison: -0.0f counts as zero, and NaN in any field makes this false.
         */
        public boolean isAllZero() {
            return brightness == 0.0f && contrast == 0.0f && saturation == 0.0f && highlights == 0.0f && brilliance == 0.0f && temperature == 0.0f;
        }
    }

    public static class AutoAdjust {
        /**
         * Writes its results into the passed param rather than returning a new one.
         */
        protected static native void trackImageAutoAdjust(long handle, ImageAutoAdjustParam param);

        protected static native void setAutoAdjust(long handle, boolean on);

        /**
         * Also receives the bitmap, unlike trackImageAutoAdjust. The param object is filled in
         * place.
         */
        protected static native int trackVideoAutoAdjust(long handle, ImageAutoAdjustParam param, Bitmap bitmap);

        protected static native boolean hasAutoAdjustCommand(long handle);

        protected static native boolean isLastCommandAutoAdjust(long handle);

        protected static native boolean getCurrAutoAdjustState(long handle);
    }

    public static class ImageSeg {
        protected static native void setEditorBgColor(long handle, float r, float g, float b, float a);

        protected static native void setEditAction(long handle, int action);

        protected static native void resetMask(long handle);

        protected static native void saveMaskImage(long handle, String path);

        protected static native void undoBrush(long handle);

        protected static native void redoBrush(long handle);

        protected static native void setBrushScale(long handle, float scale);

        protected static native void setMinMaxBrushRatio(long handle, float minRatio, float maxRatio);

        protected static native void setBrushFeather(long handle, float feather);

        protected static native void setBrushAlpha(long handle, float alpha);

        /**
         * Takes only r, g and b, unlike setEditorBgColor, which also takes alpha.
         */
        protected static native void setCutoutBrushColor(long instance, float r, float g, float b);

        protected static native void setEraserAlpha(long handle, float alpha);

        protected static native boolean isMaskExists(long handle);

        protected static native void setBrushType(long handle, int type);

        protected static native int processSegmentation(long handle, Bitmap image, boolean isExtractShape);

        protected static native int processSegmentationCollageCut(long handle, String ppmPath);

        protected static native void getBrushScale(long handle, float scale);

        protected static native int getBrushPixelSize(long handle, int defaultSize);

        protected static native Bitmap getSegResultImage(long handle);

        protected static native void addLassoPoints(long handle);

        protected static native void resetProtection(long handle);

        protected static native void invertMask(long handle);

        protected static native boolean setBackground(long handle, Bitmap src);

        protected static native void sendMaskToBGSeparationNode(long handle);

        protected static native boolean saveStickerImage(long handle, String path, int quality);

        protected static native int getNumStickerObjects(long handle);

        protected static native int setSmartAIMask(long handle, Bitmap image);

        protected static native int setSmartAIMasks(long handle, Bitmap[] imageArray);

        protected static native Bitmap getSmartAIResultImage(long handle, Bitmap originalBitmap);

        protected static native void setOutlineSize(long handle, float size);

        protected static native void setOutlineType(long handle, int type);

        protected static native void setOutlineColor(long handle, float r, float g, float b);

        protected static native void setOutlineDashInterval(long handle, float interval);

        protected static native void setOutlineDistance(long handle, float distance);

        protected static native void setOutlineDirection(long handle, float direction);

        protected static native String getOutlineInfo(long handle);

        protected static native void setModulateMaskRenderColor(long handle, float r, float g, float b, float a);

        protected static native float getBlurStrength(long handle);

        protected static native void setBlurStrength(long handle, float strength);

        protected static native void pushBlurStrengthCommand(long handle);

        protected static native void setShapeType(long handle, int type);

        protected static native int getShapeType(long handle);

        protected static native void setCutoutShapeCutLineColor(long handle, float r, float g, float b);

        protected static native boolean isBrushUndoable(long handle);

        protected static native boolean isBrushRedoable(long handle);

        protected static native void useOnlyBrushCutout(long handle, boolean on);

        protected static native boolean addSticker(long handle, Bitmap sticker);

        protected static native void useSmartAIMaskForInitialMask(long handle, boolean on);

        protected static native boolean getVipStatus(long handle);

        protected static native void removeBackground(long handle);
    }

    protected static class Inpaint {
        protected static native void redo(long handle);

        protected static native void undo(long handle);

        protected static native boolean isRedoable(long handle);

        protected static native boolean isUndoable(long handle);

        protected static native void loadInpaintModel(long handle);

        protected static native void setModelSize(long handle, int size);

        protected static native void setSmartAIMode(long handle, boolean enabled);

        protected static native void confirmSmartAI(long handle);

        protected static native void cancelSmartAI(long handle);

        protected static native boolean isSmartAIUsed(long handle);

        protected static native boolean isSmartAIPushable(long handle);

        protected static native boolean isTfInpaintUsed(long handle);

        protected static native void setBrushColor(long instance, float r, float g, float b, float a);

        protected static native void setBrushScale(long instance, float scale);

        protected static native void setMinMaxBrushRatio(long instance, float minRatio, float maxRatio);

        protected static native void clearSmartAIBrush(long instance);
    }

    protected static class Firm {
        protected static native void undo(long handle);

        protected static native void redo(long handle);

        protected static native boolean isRedoable(long handle);

        protected static native boolean isUndoable(long handle);

        protected static native void setAutoFirmStrength(long handle, float strength);

        protected static native void setBrushScale(long handle, float scale);

        protected static native void setMinMaxBrushRatio(long handle, float minRatio, float maxRatio);

        protected static native void retryAutoFirm(long handle);

        protected static native void cancelAutoFirm(long handle);
    }

    static class AIHairBrushMaskNode {
        protected static native void showOriginalImage(long handle, boolean isShow);
        protected static native void setBrushStrokeAlpha(long handle, float value);
        protected static native void reset(long handle);
        protected static native void undo(long handle);
        protected static native void redo(long handle);
        protected static native boolean isUndoable(long handle);
        protected static native boolean isRedoable(long handle);
        protected static native void setBrushScale(long handle, float scale);
        protected static native void setBrushFeather(long handle, float value);
        protected static native void setEraserMode(long handle, boolean on);
        protected static native void setTouchOffMode(long instance, boolean value);
        protected static native void setCancelMode(long handle, boolean on);
        protected static native int getBrushCount(long handle);
        protected static native int getEraserCount(long handle);
        protected static native void cancel(long instance);
    }

    /**
     * Unlike the other node groups, the snapshot methods are instance natives and need an
     * instance. The rest stay static and take the handle explicitly.
     */
    public static class PostEditTouchDistortionNode {
        private long nodeHandle;
        private long sceneHandle;

        public PostEditTouchDistortionNode.Param param = new PostEditTouchDistortionNode.Param();

        protected static native long addTouchDistortionNode(long handle);
        protected static native boolean isUndoable(long handle);
        protected static native boolean isRedoable(long handle);
        protected static native boolean undo(long handle);
        protected static native boolean redo(long handle);
        protected static native long build();
        protected static native void setParam(long handle, PostEditTouchDistortionNode.Param param);

        protected native void clearSnapshot(long handle);
        protected native void saveSnapshot(long handle);
        protected native void restoreSnapshot(long handle);

        protected static native int render(long handle, int inputTextureId, int x, int y);
        protected static native void release(long handle);

        public static class Param {
            public boolean touchDistortionOn = false;
            /**
             * Default brush size when no other value is set; touch distortion starts off.
             */
            public float touchBeautyBrushSize = 0.5f;
        }
    }

    public static class SpotColorNode {
        protected static native void redo(long handle);

        protected static native void undo(long handle);

        protected static native boolean isRedoable(long handle);

        protected static native boolean isUndoable(long handle);

        protected static native void setBrushScale(long handle, float scale);

        protected static native void setBrushHardness(long handle, float hardness);

        protected static native void setMode(long handle, int mode);
    }

    public static class HairMaskBrushNode {
        protected static native boolean isUndoable(long handle);
        protected static native boolean isRedoable(long handle);
        protected static native void reset(long handle);
        protected static native void undo(long handle);
        protected static native void redo(long handle);
        protected static native void setBrushScale(long handle, float scale);
        protected static native void setEraserMode(long handle, boolean on);
    }

    public static class CloneNode {
        protected static native void redo(long handle);

        protected static native void undo(long handle);

        protected static native void setMode(long handle, int mode);

        protected static native float[] getClonePos(long handle);

        protected static native void setClonePos(long handle, float x, float y);

        protected static native boolean isRedoable(long handle);

        protected static native boolean isUndoable(long handle);

        protected static native int getCurrentMode(long handle);

        protected static native void setBrushScale(long handle, float scale);

        protected static native void setBrushOpacity(long handle, float opacity);

        protected static native void setBrushHardness(long handle, float hardness);
    }

    public void setWatermarkBitmap(Bitmap selectedWaterMarkBitmap, RectF rectF) {
        if (!isValid()) {
            return;
        }
        // RectF is passed as origin plus size, not as edges. For example, RectF(10, 20, 110, 70)
        // becomes left 10, top 20, width 100, height 50. rectF must be non-null whenever the
        // handle is valid.
        CollageEditor.setWatermark(handle, selectedWaterMarkBitmap, rectF.left, rectF.top, rectF.width(), rectF.height());
    }

    public void shouldShowGroupedGizmo(boolean b) {
        if (!isValid()) {
            return;
        }
        LayerEditor.shouldShowGroupedGizmo(handle, b);
    }

    public void showAIHairBrushMaskOriginalImage(boolean b) {
        if (!isValid()) {
            return;
        }
        AIHairBrushMaskNode.showOriginalImage(handle, b);
    }
    public void showHideLayerItemEditBtn(boolean isEditEnabled) {
        if (!isValid()) {
            return;
        }
        LayerEditor.isContentsAddMode(handle, isEditEnabled);
    }

    public void showLayerEditorBackgroundOnly(Boolean shouldShowBgOnly) {
        if (!isValid()) {
            return;
        }
        // Always targets the STAMP layer type, whatever layer is being edited.
        LayerEditor.showBackgroundOnly(handle, LayerType.STAMP.kuruValue, shouldShowBgOnly);
    }

    public void showLayerEditorOriginalImage(Boolean shouldShowOriginalImg) {
        if (!isValid()) {
            return;
        }
        LayerEditor.showOriginalImage(handle, shouldShowOriginalImg);
    }

    public void showLayerPreview(boolean shouldShowPreview) {
        if (!isValid()) {
            return;
        }
        LayerEditor.showLayerPreview(handle, shouldShowPreview);
    }

    public void showOriginFrameVideoDistortion(boolean isEnable) {
        if (!isValid()) {
            return;
        }
        // isEnable is passed straight through as the exclude flag, so true excludes touch
        // distortion.
        UniDistortionNode.setExcludesTouchDistortionFor(handle, isEnable);
    }

    public void showOriginalImage(boolean toShow) {
        if (!isValid()) {
            return;
        }

        FineTuneNode.showOriginalImage(handle, toShow);
    }

    public void showOriginalLayer(boolean toShow, boolean isBrushMode) {
        if (!isValid()) {
            return;
        }
        LayerEraserNode.showOriginalLayer(handle, toShow, isBrushMode);
    }

    public void showRetouchAnimatedHighlight() {
        if (!isValid()) {
            return;
        }
        RetouchNode.showAnimatedHighlight(handle);
    }

    public void snapshotCollageData(String stickerJson) {
        CollageEditor.snapshotCollageData(handle, stickerJson);
    }

    public void snapshotCollages() {
        CollageEditor.snapshotCollages(handle);
    }

    public void stampEditCancel() {
        if (!isValid()) {
            return;
        }
        LayerEditor.stampEditCancel(handle);
    }

    /**
     * False when no valid handle exists, so a caller cannot tell that case from an empty history.
     */
    public boolean stampEditIsRedoable() {
        if (!isValid()) {
            return false;
        }
        return LayerEditor.stampEditIsRedoable(handle);
    }

    /**
     * False when no valid handle exists, so a caller cannot tell that case from an empty history.
     */
    public boolean stampEditIsUndoable() {
        if (!isValid()) {
            return false;
        }
        return LayerEditor.stampEditIsUndoable(handle);
    }

    public void stampEditPush() {
        if (!isValid()) {
            return;
        }
        LayerEditor.stampEditPush(handle);
    }

    public void stampEditRedo() {
        if (!isValid()) {
            return;
        }
        LayerEditor.stampEditRedo(handle);
    }

    public void stampEditUndo() {
        if (!isValid()) {
            return;
        }
        LayerEditor.stampEditUndo(handle);
    }

    /**
     * Inside this method LayerType names the parameter, not the type. Only its kuruValue reaches
     * the native side.
     */
    public void stampFromJson(@NotNull String jsonPath, @NotNull String imagePath, @NotNull LayerType LayerType) {
        if (!isValid()) {
            return;
        }
        LayerEditor.fromJson(handle, LayerType.kuruValue, jsonPath, imagePath);
    }

    /**
     * Returns an empty string, not null, when no valid handle exists.
     */
    public String stampToJson(@NotNull String outputFolder, @NotNull LayerType LayerType) {
        if (!isValid()) {
            return "";
        }
        return LayerEditor.toJson(handle, LayerType.kuruValue, outputFolder);
    }

    public void startDampingAnimation() {
        if (!isValid()) {
            return;
        }
        LayerEditor.startDampingAnimation(handle);
    }

    /**
     * Delegates to the Foodie wrapper with this chain's handle; that wrapper keeps no handle of
     * its own here.
     */
    public void startOutfocusAnimation() {
        if (!isValid()) {
            return;
        }
        foodieRenderChainWrapper.startOutfocusAnimation(handle);
    }

    public void textStampConfirmPush(String filterMeta, String placeHolder) {
        if (!isValid()) {
            return;
        }
        LayerEditor.textStampConfirmPush(handle, filterMeta, placeHolder);
    }

    public void toggleStampFillFit() {
        if (!isValid()) {
            return;
        }
        LayerEditor.toggleStampFillFit(handle);
    }

    /**
     * Returns a new object on each call, filled by the native side. If isValid() is false, all six
     * fields stay 0 and isAllZero() is true.
     */
    public ImageAutoAdjustParam trackImageAutoAdjust() {
        ImageAutoAdjustParam param = new ImageAutoAdjustParam();
        if (!isValid()) {
            return param;
        }
        AutoAdjust.trackImageAutoAdjust(handle, param);
        return param;
    }


    /**
     * The int returned by the native call is discarded; the caller sees only the fields written
     * into param. With no valid handle every field stays 0.
     */
    public ImageAutoAdjustParam trackVideoAutoAdjust(Bitmap inputFrame) {
        ImageAutoAdjustParam param = new ImageAutoAdjustParam();
        if (!isValid()) {
            return param;
        }

        AutoAdjust.trackVideoAutoAdjust(handle, param, inputFrame);

        return param;
    }

    /**
     * Delegates to the Foodie wrapper with this chain's handle.
     */
    public void turnOnAutoCalculation() {
        if (!isValid()) {
            return;
        }
        foodieRenderChainWrapper.turnOnAutoCalculation(handle);
    }

    /**
     * Undoes only the FineTuneNode history. Other tools have their own undo methods below.
     */
    public void undo() {
        if (!isValid()) {
            return;
        }

        FineTuneNode.undo(handle);
    }

    public void undoAIHairBrushMask() {
        if (!isValid()) {
            return;
        }
        AIHairBrushMaskNode.undo(handle);
    }

    public void undoBGSeparation() {
        if (!isValid()) {
            return;
        }
        BGSeparationNode.undo(handle);
    }

    public void undoBGSeparationInpaint() {
        if (!isValid()) {
            return;
        }
        BGSeparationNode.undoInpaint(handle);
    }

    public void undoClone() {
        if (!isValid()) {
            return;
        }
        CloneNode.undo(handle);
    }

    public void undoDrawShape() {
        if (!isValid()) {
            return;
        }
        DrawShapeNode.undo(handle);
    }

    public void undoEraser(boolean isBrushMode) {
        if (!isValid()) {
            return;
        }
        LayerEraserNode.undo(handle, isBrushMode);
    }

    public void undoFirm() {
        if (!isValid()) {
            return;
        }
        Firm.undo(handle);
    }
    public void undoHairMaskBrush() {
        if (!isValid()) {
            return;
        }
        HairMaskBrushNode.undo(handle);
    }

    public void undoInpaint() {
        if (!isValid()) {
            return;
        }
        Inpaint.undo(handle);
    }

    public void undoNalbiImageSegBrush() {
        if (!isValid()) {
            return;
        }
        ImageSeg.undoBrush(handle);
    }

    public void undoPatch() {
        if (!isValid()) {
            return;
        }
        PatchNode.undo(handle);
    }

    public void undoPostEditPaint() {
        if (!isValid()) {
            return;
        }
        PaintNode.undo(handle);
    }

    public void undoPostEditRetouch() {
        if (!isValid()) {
            return;
        }
        RetouchNode.undo(handle);
    }

    public void undoProportion() {
        if (!isValid()) {
            return;
        }
        ProportionDistortionNode.undo(handle);
    }

    /**
     * Applies to the UniDistortionNode undo and redo state only.
     */
    public void undoRedoCancel() {
        if (!isValid()) {
            return;
        }
        UniDistortionNode.undoRedoCancelFor(handle);
    }

    /**
     * Applies to the UniDistortionNode undo and redo state only.
     */
    public void undoRedoConfirm() {
        if (!isValid()) {
            return;
        }
        UniDistortionNode.undoRedoConfirmFor(handle);
    }

    public void undoSkinColorBlend() {
        if (!isValid()) {
            return;
        }
        SkinColorBlendNode.undo(handle);
    }
    public void undoSkinColorBlendBrush() {
        if (!isValid()) {
            return;
        }
        SkinColorBlendNode.undoBrush(handle);
    }
    public void undoSpotColor() {
        if (!isValid()) {
            return;
        }
        SpotColorNode.undo(handle);
    }

    public void undoStretch() {
        if (!isValid()) {
            return;
        }
        StretchNode.undo(handle);
    }

    /**
     * Returns false when no valid handle exists. Otherwise the result of the native sticker-style
     * undo is passed through.
     */
    public boolean undoStyle() {
        if (!isValid()) {
            return false;
        }
        return LayerEditor.undoStickerStyle(handle);
    }

    public void undoVideoFaceDistortion() {
        if (!isValid()) {
            return;
        }
        UniDistortionNode.undoFor(handle);
    }

    public void ungroup() {
        if (!isValid()) {
            return;
        }
        LayerEditor.ungroup(handle);
    }

    // Reads the current selective params from native code and publishes a copy when they changed.
    public void updateAdjustSelectiveDetailParam() {
        if (!isValid()) {
            return;
        }

        // Snapshot before getCurrentParams, which writes into selectiveDetailParam in place.
        // Taking it afterwards would make the comparison always equal, and no change would ever be
        // published. selectiveDetailParam and changeSelectiveRenderData must both be assigned
        // before this runs with a valid handle.
        AdjustSelectiveParam tmpPsyParam = selectiveDetailParam.clone();

        SelectiveAdjust.getCurrentParams(handle, selectiveDetailParam);
        // Publishes a separate clone rather than selectiveDetailParam itself, so the next native
        // write does not reach a value subscribers already hold.
        AdjustSelectiveParam newPsyParam = selectiveDetailParam.clone();
        if (!tmpPsyParam.equals(newPsyParam)) {
            changeSelectiveRenderData.onNext(newPsyParam);
        }
    }

    public void updateBlurTouchPoint(float x, float y) {
        if (!isValid()) {
            return;
        }
        foodieRenderChainWrapper.updateBlurTouchPoint(handle, x, y);
    }

    public void updateCameraBlur(boolean hasDepth, float defaultValue) {
        if (!isValid()) {
            return;
        }
        foodieRenderChainWrapper.updateCameraBlur(handle, hasDepth, defaultValue);
    }

    // Color components are given in 0..255 and passed on as 0..1.
    public void updateCollageBorderColor(float r, float g, float b) {
        if (!isValid()) {
            return;
        }
        // For example, 255 becomes 1.0 and 128 becomes about 0.502. Values above 255 pass through
        // as components above 1.
        CollageEditor.setBorderColor(handle, r / 255.0f, g / 255.0f, b / 255.0f);
    }

    public void updateCollageBorderWidth(float width) {
        if (!isValid()) {
            return;
        }
        CollageEditor.setBorderWidth(handle, width);
    }

    public void updateCollageFrameBuffer(int frameBufferIndex, int rectIndex) {
        if (!isValid()) {
            return;
        }
        CollageEditor.updateFrameBufferWithIndex(handle, frameBufferIndex, rectIndex);
    }

    public void updateCollageLayoutRects(RectF[] corResult) {
        if (!isValid()) {
            return;
        }
        CollageEditor.updateRects(handle, corResult);
    }

    public void updateCollageRatio(int w, int h) {
        if (!isValid()) {
            return;
        }
        CollageEditor.setRatio(handle, w, h);
    }

    public void updateCurrentEffect(String path) {
        if (!isValid()) {
            return;
        }
        // Compared after the fill; the clone must be taken before clear() and before the native
        // call, both of which mutate effectCommand.
        EffectRenderCommand old = effectCommand.clone();
        // Cleared before the native fill so intensity entries from a previous effect do not
        // survive when the current effect lacks them. The comparison below then reflects only what
        // the native side wrote.
        effectCommand.getIntensityMap().clear();

        LayerEditor.getCurrEffectCommand(handle, path, effectCommand);

        if (!old.equals(effectCommand)) {
            // Emits the live effectCommand instance, which the next call clears and refills in
            // place.
            changeEffectRenderData.onNext(effectCommand);
        }
    }


    public void updateCurrentFilter(String path) {
        if (!isValid()) {
            return;
        }
        // Same order as updateCurrentEffect: clone first, then clear the map, then let the native
        // side refill filterCommand.
        FilterRenderCommand old = filterCommand.clone();
        filterCommand.getIntensityMap().clear();

        LayerEditor.getCurrFilterCommand(handle, path, filterCommand);

        if (!old.equals(filterCommand)) {
            // Emits the live filterCommand instance, which the next call clears and refills.
            changeFilterRenderData.onNext(filterCommand);
        }
    }

    public void updateCurrentFrame() {
        if (!isValid()) {
            return;
        }

        // The native call overwrites frameEditCommand in place, so the clone must come first. No
        // map is cleared here, unlike the effect and filter paths.
        FrameRenderCommand old = frameEditCommand.clone();
        LayerEditor.getCurrFrameEditCommand(handle, frameEditCommand);

        if (!old.equals(frameEditCommand)) {
            changeFrameRenderData.onNext(frameEditCommand);
        }
    }

    // Parses the current curves from native JSON; falls back to empty curves when missing or unreadable.
    public void updateCurveParam() {
        if (!isValid()) {
            return;
        }
        // curveParam is replaced by a new object below rather than mutated, but the snapshot still
        // has to be taken before that assignment.
        ImageCurveParam param = curveParam.clone();
        ImageCurveParam tmpParam;
        try {
            String jsonString = LayerEditor.getCurrentCurvesJsonStr(handle);
            if (StringUtils.isEmpty(jsonString)) {
                curveParam = new ImageCurveParam();
            } else {
                curveParam = new Gson().fromJson(jsonString, ImageCurveParam.class);
            }
        } catch (Throwable e) {
            curveParam = new ImageCurveParam();
        }
        tmpParam = curveParam.clone();
        // Compares to the previous snapshot and emits a clone, not curveParam itself.
        if (!param.equals(tmpParam)) {
            changeCurveRenderData.onNext(tmpParam);
        }
    }

    public void updateExtraData(String photoFilePath, String jsonString) {
        if (!isValid()) {
            return;
        }
        LayerEditor.updateExtraDataOnLoad(handle, photoFilePath, jsonString);
    }

    public void updateGizmos() {
        if (!isValid()) {
            return;
        }
        LayerEditor.updateGizmos(handle);
    }

    public void updateHSLParam() {
        if (!isValid()) {
            return;
        }
        // Snapshot taken before updateHslParam may change hslParam, so the comparison sees the
        // prior values.
        ImageHSLNode.Param param = hslParam.clone();
        ImageHSLNode.Param tmpParam;

        updateHslParam(handle, hslParam);
        tmpParam = hslParam.clone();
        if (!param.equals(tmpParam)) {
            changeHslRenderData.onNext(tmpParam);
        }
    }

    public void updateLayerItemOnlyImage(Bitmap bitmap, String extraImagePath) {
        if (!isValid()) {
            return;
        }
        LayerEditor.updateStampOnlyImage(handle, bitmap, extraImagePath);
    }

    public void updateOriginalImage() {
        if (!isValid()) {
            return;
        }
        LayerEditor.updateOriginalImage(handle);
    }

    public void updatePhotoLayerOnLoad(Bitmap smartMask, String extraImagePath, String image, @NotNull String imagePosition) {
        if (!isValid()) {
            return;
        }
        LayerEditor.updatePhotoLayerOnLoad(handle, smartMask, extraImagePath, image, imagePosition);
    }

    public void updateTemplateAndThumbnailJson(int size) {
        if (!isValid()) {
            return;
        }
        LayerEditor.updateTemplateAndThumbnailJson(handle, size);
    }

    public void useOnlyBrushCutout(boolean isOn) {
        if (!isValid()) {
            return;
        }

        ImageSeg.useOnlyBrushCutout(handle, isOn);
    }

    public void useSmartAIMaskForInitialMask(boolean enabled) {
        if (!isValid()) {
            return;
        }

        ImageSeg.useSmartAIMaskForInitialMask(handle, enabled);
    }

}
