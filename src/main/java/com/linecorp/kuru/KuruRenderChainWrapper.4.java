package com.linecorp.kuru;

import android.graphics.Bitmap;
import androidx.annotation.NonNull;
import com.linecorp.kale.android.config.KaleLogging;
import com.linecorp.kuru.data.EffectRenderCommand;
import com.linecorp.kuru.data.FilterRenderCommand;
import com.linecorp.kuru.layer.CommandPushDetailType;

import org.jetbrains.annotations.NotNull;

/**
 * Java-side wrapper around one native render chain. Nearly every public method first checks
 * isValid() and, when the chain is not valid, returns a neutral value (false, 0, -1, an empty
 * array, or no action) without calling into native code.
 */
public class KuruRenderChainWrapper {
    // Pointer to the native render chain.
    private long handle = 0L;

    /**
     * This is the only nested group that guards its own Java entry points with isValid(). The
     * other nested classes expose raw native calls, so their callers must check the handle
     * themselves.
     */
    public static class SkinLutNode {
        /**
         * Sets both LUT paths at once. The wrapper is dereferenced before anything else, so a null
         * wrapper throws here even without an annotation.
         */
        public static void setSkinLutPath(KuruRenderChainWrapper wrapper, String lutPath, String secondLutPath) {
            if (!wrapper.isValid()) {
                return;
            }
            setSkinLutPath(KuruRenderChainWrapper.handleOf(wrapper), lutPath, secondLutPath);
        }

        /**
         * Single-path variant. It goes to setOnlySkinLutPath, not to the two-argument native
         * setSkinLutPath with a null second path.
         */
        public static void setSkinLutPath(@NonNull KuruRenderChainWrapper wrapper, String lutPath) {
            if (!wrapper.isValid()) {
                return;
            }
            setOnlySkinLutPath(KuruRenderChainWrapper.handleOf(wrapper), lutPath);
        }

        public static native void pushSkinLutStrengthStep(long handle);

        public static native void setCustomSkinLutPath(long handle, String lutPath);

        protected static native void setOnlySkinLutPath(long handle, String lutPath);

        protected static native void setSkinLutPath(long handle, String lutPath, String secondLutPath);
    }

    /**
     * Raw native inpaint calls. They take the chain handle directly and do no validity check of
     * their own, so use them through the guarded wrapper methods.
     */
    protected static class Inpaint {
        protected static native void cancelSmartAI(long handle);

        protected static native void clearSmartAIBrush(long handle);

        protected static native void confirmSmartAI(long handle);

        protected static native boolean isRedoable(long handle);

        protected static native boolean isSmartAIPushable(long handle);

        protected static native boolean isSmartAIUsed(long handle);

        protected static native boolean isTfInpaintUsed(long handle);

        protected static native boolean isUndoable(long handle);

        protected static native void loadInpaintModel(long handle);

        protected static native void redo(long handle);

        protected static native void setBrushColor(long handle, float red, float green, float blue, float alpha);

        protected static native void setBrushScale(long handle, float scale);

        protected static native void setMinMaxBrushRatio(long handle, float minRatio, float maxRatio);

        protected static native void setModelSize(long handle, int size);

        protected static native void setSmartAIMode(long handle, boolean enabled);

        protected static native void undo(long handle);
    }

    /**
     * Raw native stretch calls, including an undo/redo stack separate from the other tools. The
     * handle must already be valid.
     */
    public static class StretchNode {
        protected static native void addStack(long handle);

        protected static native float getP1(long handle);

        protected static native float getP2(long handle);

        protected static native float getP3(long handle);

        protected static native float getRatio(long handle);

        protected static native Bitmap getResultBitmap(long handle);

        protected static native float getSliderMinPosition(long handle);

        protected static native boolean isRedoable(long handle);

        protected static native boolean isUndoable(long handle);

        protected static native void redo(long handle);

        protected static native void setOriginalBitmap(long handle, Bitmap bitmap);

        protected static native void setP1(long handle, float value);

        protected static native void setP2(long handle, float value);

        protected static native void setP3(long handle, float value);

        protected static native void setScreenSize(long handle, float width, float height);

        protected static native void undo(long handle);
    }

    /**
     * Raw native patch calls. done(handle, apply) ends a patch session, and apply selects whether
     * the patch is applied.
     */
    public static class PatchNode {
        protected static native void done(long handle, boolean apply);

        protected static native float[] getAreaOffset(long handle);

        protected static native float[] getArrowPos(long handle);

        protected static native float[] getContour(long handle);

        protected static native boolean getFlip(long handle);

        protected static native float getPatchScale(long handle);

        protected static native boolean isPatchDrawn(long handle);

        protected static native boolean isRedoable(long handle);

        protected static native boolean isUndoable(long handle);

        protected static native void redo(long handle);

        protected static native void setBlurStrength(long handle, float strength);

        protected static native void setBrushScale(long handle, float scale);

        protected static native void setFlip(long handle, boolean flip);

        protected static native void setPatchScale(long handle, float scale);

        protected static native void undo(long handle);
    }

    /**
     * Raw native clone-tool calls. Mode values are passed through as ints with no range check on
     * this side.
     */
    public static class CloneNode {
        protected static native float[] getClonePos(long handle);

        protected static native int getCurrentMode(long handle);

        protected static native boolean isRedoable(long handle);

        protected static native boolean isUndoable(long handle);

        protected static native void redo(long handle);

        protected static native void setBrushHardness(long handle, float hardness);

        protected static native void setBrushOpacity(long handle, float opacity);

        protected static native void setBrushScale(long handle, float scale);

        protected static native void setClonePos(long handle, float x, float y);

        protected static native void setMode(long handle, int mode);

        protected static native void undo(long handle);
    }

    /**
     * Raw native hair-mask brush calls, with an undo/redo stack of their own.
     */
    public static class HairMaskBrushNode {
        protected static native boolean isRedoable(long handle);

        protected static native boolean isUndoable(long handle);

        protected static native void redo(long handle);

        protected static native void reset(long handle);

        protected static native void setBrushScale(long handle, float scale);

        protected static native void setEraserMode(long handle, boolean isEraser);

        protected static native void undo(long handle);
    }

    /**
     * Package-private native proportion calls. gizmoIndex and mode are forwarded unchecked.
     */
    static class ProportionDistortionNode {
        protected static native void addStack(long handle);

        protected static native void clear(long handle);

        protected static native Bitmap getResultBitmap(long handle);

        protected static native int getUsedDistortions(long handle);

        protected static native boolean isRedoable(long handle);

        protected static native boolean isUndoable(long handle);

        protected static native boolean isVipStatus(long handle);

        protected static native void redo(long handle);

        protected static native void resetGizmo(long handle, int gizmoIndex);

        protected static native void setMode(long handle, int mode);

        protected static native void setShiftSide(long handle, int side);

        protected static native void setStrength(long handle, float strength);

        protected static native void setStretchBodyMode(long handle, boolean enabled);

        protected static native void undo(long handle);
    }

    /**
     * All isUndoable* methods report false for an invalid chain, so an undo control bound to them
     * is simply disabled rather than failing.
     */
    public boolean isUndoableHairMaskBrush() {
        if (!isValid()) {
            return false;
        }
        return HairMaskBrushNode.isUndoable(handle);
    }

    public boolean isUndoableInpaint() {
        if (!isValid()) {
            return false;
        }
        return Inpaint.isUndoable(handle);
    }

    public boolean isUndoablePatch() {
        if (!isValid()) {
            return false;
        }
        return PatchNode.isUndoable(handle);
    }

    public boolean isUndoablePostEditPaint() {
        if (!isValid()) {
            return false;
        }
        return PaintNode.isUndoable(handle);
    }

    public boolean isUndoablePostEditRetouch() {
        if (!isValid()) {
            return false;
        }
        return RetouchNode.isUndoable(handle);
    }

    public boolean isUndoableProportion() {
        if (!isValid()) {
            return false;
        }
        return ProportionDistortionNode.isUndoable(handle);
    }

    public boolean isUndoableSkinColorBlend() {
        if (!isValid()) {
            return false;
        }
        return SkinColorBlendNode.isUndoable(handle);
    }

    public boolean isUndoableSkinColorBlendBrush() {
        if (!isValid()) {
            return false;
        }
        return SkinColorBlendNode.isUndoableBrush(handle);
    }

    public boolean isUndoableStretch() {
        if (!isValid()) {
            return false;
        }
        return StretchNode.isUndoable(handle);
    }

    public boolean isUndoableStyle() {
        if (!isValid()) {
            return false;
        }
        return LayerEditor.isUndoableStickerStyle(handle);
    }

    public boolean isUndoableVideoFaceDistortion() {
        if (!isValid()) {
            return false;
        }
        return UniDistortionNode.isUndoableFor(handle);
    }

    public boolean isUsedEraserMode() {
        if (isValid()) {
            return FineTuneNode.isUsedEraserMode(handle);
        }
        return false;
    }

    public boolean isUsedPointMoving() {
        if (isValid()) {
            return FineTuneNode.isUsedPointMoving(handle);
        }
        return false;
    }

    public boolean layerEditorHasCutoutBackgorund() {
        if (!isValid()) {
            return false;
        }
        return LayerEditor.hasCutoutBackground(handle);
    }

    public void layerEditorSnapshotPush(String layerId, CommandPushDetailType type, String undoExtra) {
        if (!isValid()) {
            return;
        }
        // type.getArg() is evaluated after the validity check, so a null type throws only when the
        // chain is valid.
        LayerEditor.snapshotPush(handle, layerId, type.getArg(), undoExtra);
    }

    public void loadInpaintModel() {
        if (!isValid()) {
            return;
        }
        Inpaint.loadInpaintModel(handle);
    }

    public void loadLayerEditor(@NotNull String filePath, @NotNull LayerType type, String baseName, boolean isEffectMode) {
        if (!isValid()) {
            return;
        }
        // The native loader takes the LayerType's kuruValue int, not the enum itself.
        LayerEditor.load(handle, type.kuruValue, filePath, baseName, isEffectMode);
    }

    public void loadWithStaticImage(@NotNull String imagePath, @NotNull String modelPath, @NotNull String modelParams) {
        if (!isValid()) {
            return;
        }
        LayerEditor.loadWithStaticImage(handle, imagePath, modelPath, modelParams);
    }

    public boolean makeDrawShapeStamp(int id, String filePath, String stampFilePath) {
        if (!isValid()) {
            return false;
        }
        return DrawShapeNode.makeStamp(handle, id, filePath, stampFilePath);
    }

    public void mergeLayer(String layerId) {
        if (!isValid()) {
            return;
        }
        LayerEditor.mergeLayer(handle, layerId);
    }

    public boolean moveLayerToBehindSubject(String layerId, boolean flag, Bitmap bitmap, String contourPoints, String moveRect) {
        if (!isValid()) {
            return false;
        }
        return LayerEditor.moveLayerToBehindSubject(handle, layerId, flag, bitmap, contourPoints, moveRect);
    }

    public void patchDone(boolean apply) {
        if (!isValid()) {
            return;
        }
        PatchNode.done(handle, apply);
    }

    public void prepareRenderResult() {
        if (!isValid()) {
            return;
        }
        CollageEditor.prepareRenderResult(handle);
    }

    /**
     * Returns 0 both for an invalid chain and for whatever 0 means from native segmentation, so
     * callers cannot tell the two apart from the result alone.
     */
    public int processNalbiImageSegmentation(Bitmap bitmap, boolean isUsingCache) {
        if (!isValid()) {
            return 0;
        }
        return ImageSeg.processSegmentation(handle, bitmap, isUsingCache);
    }

    /**
     * Same 0 fallback as the bitmap-based segmentation above.
     */
    public int processSegmentation(String imagePath) {
        if (!isValid()) {
            return 0;
        }
        return ImageSeg.processSegmentationCollageCut(handle, imagePath);
    }

    public void pushBlurStrength() {
        if (!isValid()) {
            return;
        }
        ImageSeg.pushBlurStrengthCommand(handle);
    }

    public void pushBrushBlurStrength(boolean isRefImage) {
        if (!isValid()) {
            return;
        }
        LayerEraserNode.pushStickerTypeMaskBrushBlurStrength(handle, isRefImage);
    }

    /**
     * Thickness changes are recorded through the same value command as the other draw-shape
     * values.
     */
    public void pushDrawShapeThicknessCommand() {
        pushDrawShapeValueCommand();
    }

    public void pushDrawShapeValueCommand() {
        if (!isValid()) {
            return;
        }
        DrawShapeNode.pushValueCommand(handle);
    }

    public void pushPaintMaskStrengthStep() {
        if (!isValid()) {
            return;
        }
        PaintNode.pushMaskStrengthStep(handle);
    }

    public void pushRetouchMaskStrengthStep() {
        if (!isValid()) {
            return;
        }
        RetouchNode.pushMaskStrengthStep(handle);
    }

    public void pushSkinColorBlend() {
        if (!isValid()) {
            return;
        }
        SkinColorBlendNode.push(handle);
    }

    public void pushSkinLutStrengthStep() {
        if (!isValid()) {
            return;
        }
        SkinLutNode.pushSkinLutStrengthStep(handle);
    }

    public void pushStickerStyle(int styleId) {
        if (!isValid()) {
            return;
        }
        LayerEditor.pushStickerStyle(handle, styleId);
    }

    public void randomizeCollage() {
        if (!isValid()) {
            return;
        }
        LayerEditor.randomizeCollages(handle);
    }

    public void randomizeCollagesImageOrder() {
        if (!isValid()) {
            return;
        }
        LayerEditor.randomizeCollagesImageOrder(handle);
    }

    /**
     * This unqualified redo acts on the fine-tune node only.
     */
    public void redo() {
        if (isValid()) {
            FineTuneNode.redo(handle);
        }
    }

    public void redoAIHairBrushMask() {
        if (!isValid()) {
            return;
        }
        AIHairBrushMaskNode.redo(handle);
    }

    public void redoBGSeparation() {
        if (!isValid()) {
            return;
        }
        BGSeparationNode.redo(handle);
    }

    public void redoBGSeparationInpaint() {
        if (!isValid()) {
            return;
        }
        BGSeparationNode.redoInpaint(handle);
    }

    public void redoClone() {
        if (!isValid()) {
            return;
        }
        CloneNode.redo(handle);
    }

    public void redoDrawShape() {
        if (!isValid()) {
            return;
        }
        DrawShapeNode.redo(handle);
    }

    public void redoEraser(boolean isAIThin) {
        if (!isValid()) {
            return;
        }
        LayerEraserNode.redo(handle, isAIThin);
    }

    public void redoFirm() {
        if (!isValid()) {
            return;
        }
        Firm.redo(handle);
    }

    public void redoHairMaskBrush() {
        if (!isValid()) {
            return;
        }
        HairMaskBrushNode.redo(handle);
    }

    public void redoInpaint() {
        if (!isValid()) {
            return;
        }
        Inpaint.redo(handle);
    }

    public void redoNalbiImageSegBrush() {
        if (!isValid()) {
            return;
        }
        ImageSeg.redoBrush(handle);
    }

    public void redoPatch() {
        if (!isValid()) {
            return;
        }
        PatchNode.redo(handle);
    }

    public void redoPostEditPaint() {
        if (!isValid()) {
            return;
        }
        PaintNode.redo(handle);
    }

    public void redoPostEditRetouch() {
        if (!isValid()) {
            return;
        }
        RetouchNode.redo(handle);
    }

    public void redoProportion() {
        if (!isValid()) {
            return;
        }
        ProportionDistortionNode.redo(handle);
    }

    public void redoSkinColorBlend() {
        if (!isValid()) {
            return;
        }
        SkinColorBlendNode.redo(handle);
    }

    public void redoSkinColorBlendBrush() {
        if (!isValid()) {
            return;
        }
        SkinColorBlendNode.redoBrush(handle);
    }

    public void redoSpotColor() {
        if (!isValid()) {
            return;
        }
        SpotColorNode.redo(handle);
    }

    public void redoStretch() {
        if (!isValid()) {
            return;
        }
        StretchNode.redo(handle);
    }

    /**
     * Unlike most redo calls, this reports the native result. False also covers an invalid chain.
     */
    public boolean redoStyle() {
        if (!isValid()) {
            return false;
        }
        return LayerEditor.redoStickerStyle(handle);
    }

    public void redoVideoFaceDistortion() {
        if (!isValid()) {
            return;
        }
        UniDistortionNode.redoFor(handle);
    }

    public void reloadBackground() {
        if (!isValid()) {
            return;
        }
        LayerEditor.reloadBackground(handle);
    }

    public void removeNalbiImageSegBackground() {
        if (!isValid()) {
            return;
        }
        ImageSeg.removeBackground(handle);
    }

    public void removeSpotSelective() {
        if (!isValid()) {
            return;
        }
        SelectiveAdjust.removeSpot(handle);
    }

    /**
     * This path is gated on touchDistortionNode rather than isValid(). When there is no node, the
     * input texture is returned unchanged, so callers can always use the return value as the
     * texture to draw next.
     */
    public int renderPostEditTouchDistortionNode(int textureId, int width, int height, float value) {
        if (touchDistortionNode != null) {
            // Receives the output texture from the render run in the engine's safe state.
            int[] result = {0};
            // result[0] is read as soon as runWithSafeState returns, so this relies on the
            // callback having finished by then. If the callback did not write a value, 0 is
            // returned instead of a texture id.
            KuruEngine.runWithSafeState(() -> renderTouchDistortionInSafeState(value, result, textureId, width, height));
            return result[0];
        }
        return textureId;
    }

    /**
     * -1 is returned for an invalid chain and must not be used as a frame buffer id.
     */
    public int renderResultFrameBuffer(int frameBuffer) {
        if (!isValid()) {
            return -1;
        }
        return CollageEditor.renderResultFrameBuffer(handle, frameBuffer);
    }

    public void replaceFrameBuffer(int textureId) {
        if (!isValid()) {
            return;
        }
        CollageEditor.replaceCollageTextureId(handle, textureId);
    }

    public void requestBodyBeautyFrameUpdate() {
        // There is no handle or validity check, so this request is made even when this chain is
        // not valid.
        BodyBeautifyNode.requestFrameUpdate();
    }

    public void requestFaceDetect() {
        if (!isValid()) {
            return;
        }
        requestHumanDetect(handle);
    }

    /**
     * True only means the request was issued on a valid chain. The colors themselves are read
     * later through retrieveDominantColors.
     */
    public boolean requestRecommendColors(int limit) {
        if (!isValid()) {
            return false;
        }
        LayerEditor.requestDominantColors(handle, limit);
        return true;
    }

    public void resetAIHairBrushMask() {
        if (!isValid()) {
            return;
        }
        AIHairBrushMaskNode.reset(handle);
    }

    public void resetBackgroundScale() {
        if (!isValid()) {
            return;
        }
        LayerEditor.resetBackgroundScale(handle);
    }

    public void resetCurrentEffect() {
        // The stored effectCommand is replaced by a fresh default before it is emitted, so
        // subscribers and later reads of the field see the same object. No native call is
        // involved, so this runs even on an invalid chain.
        EffectRenderCommand command = effectCommand = new EffectRenderCommand();
        changeEffectRenderData.onNext(command);
    }

    public void resetCurrentFilter() {
        // Same ordering as resetCurrentEffect: store the default filter command, then emit it.
        FilterRenderCommand command = filterCommand = new FilterRenderCommand();
        changeFilterRenderData.onNext(command);
    }

    public void resetFrame(boolean removeAll) {
        if (!isValid()) {
            return;
        }
        LayerEditor.resetFrame(handle, removeAll);
    }

    public void resetHairMaskBrush() {
        if (!isValid()) {
            return;
        }
        HairMaskBrushNode.reset(handle);
    }

    public void resetLayerItem() {
        if (!isValid()) {
            return;
        }
        LayerEditor.resetEditedStamp(handle);
    }

    public void resetMask() {
        if (!isValid()) {
            return;
        }
        ImageSeg.resetMask(handle);
    }

    public void resetPostEditPaint() {
        if (!isValid()) {
            return;
        }
        PaintNode.reset(handle);
    }

    public void resetPostEditRetouch() {
        if (!isValid()) {
            return;
        }
        RetouchNode.reset(handle);
    }

    public void resetProportionGizmo(int gizmoIndex) {
        if (!isValid()) {
            return;
        }
        ProportionDistortionNode.resetGizmo(handle, gizmoIndex);
    }

    public void resetSelectiveDetailParam() {
        // A fresh default parameter object is emitted and not stored here. It is sent regardless
        // of chain validity.
        changeSelectiveRenderData.onNext(new AdjustSelectiveParam());
    }

    public void resetWithPresetMask() {
        if (!isValid()) {
            return;
        }
        RetouchNode.resetWithPresetMask(handle);
    }

    /**
     * The handle is forwarded with no isValid() guard, unlike the surrounding methods.
     */
    public void restoreCollageData(String collageJson) {
        CollageEditor.restoreCollageData(handle, collageJson);
    }

    /**
     * Native instance method that takes its handle explicitly rather than using this.handle.
     */
    protected native void restoreTouchBeautySnapshot(long nativeHandle);

    /**
     * An invalid chain yields an empty array, never null, from this branch.
     */
    public int[] retrieveDominantColors(int limit) {
        if (!isValid()) {
            return new int[0];
        }
        return LayerEditor.retrieveDominantColors(handle, limit);
    }

    public void retryAutoFirm() {
        if (!isValid()) {
            return;
        }
        Firm.retryAutoFirm(handle);
    }

    public void rotateCollageImage() {
        if (!isValid()) {
            return;
        }
        CollageEditor.rotateImage(handle);
    }

    public void saveLayerEditor(@NotNull String filePath, @NotNull LayerType type, boolean populateStamps) {
        if (!isValid()) {
            return;
        }
        LayerEditor.save(handle, type.kuruValue, filePath, populateStamps);
    }

    public void saveMaskPath(String maskPath) {
        if (!isValid()) {
            return;
        }
        ImageSeg.saveMaskImage(handle, maskPath);
    }

    public boolean saveStickerImage(String filePath, int colorFill) {
        if (!isValid()) {
            return false;
        }
        return ImageSeg.saveStickerImage(handle, filePath, colorFill);
    }

    /**
     * Native instance method taking an explicit handle, the counterpart of
     * restoreTouchBeautySnapshot.
     */
    protected native void saveTouchBeautySnapshot(long nativeHandle);

    public void scriptStampConfirmPush(String layerId, String data) {
        if (!isValid()) {
            return;
        }
        LayerEditor.scriptStampConfirmPush(handle, layerId, data);
    }

    public void selectBackgroundFrame() {
        if (!isValid()) {
            return;
        }
        LayerEditor.selectBackgroundFrame(handle);
    }

    public boolean selectFrontLayerItem() {
        if (!isValid()) {
            return false;
        }
        return LayerEditor.selectFrontStamp(handle);
    }

    public void selectLayerItem(String layerId, @NotNull LayerType type) {
        if (!isValid()) {
            return;
        }
        LayerEditor.selectStamp(handle, type.kuruValue, layerId);
    }

    public void sendMaskToBGSeparationNode() {
        if (!isValid()) {
            return;
        }
        ImageSeg.sendMaskToBGSeparationNode(handle);
    }

    public void sendToBackLayerItem(int index, String layerId, @NotNull LayerType type, boolean flag) {
        if (!isValid()) {
            return;
        }
        LayerEditor.sendToBack(handle, type.kuruValue, layerId, index, flag);
    }

    /**
     * Validity is checked on the given node handle, not on this chain's handle.
     */
    public void set3DLipGlossById(long nodeHandle, int glossId, int colorId, int strength) {
        if (!isValid(nodeHandle)) {
            return;
        }
        MakeupNode.set3DLipglossById(nodeHandle, glossId, colorId, strength);
    }

    public void set3DLipGlossByIdAndTrackId(int glossId, int colorId, int strength, int trackId) {
        // Applies by track id with no handle and no validity check. The log line is written after
        // the call returns.
        PersonalBeauty.set3DLipGlossByIdOnPerson(glossId, colorId, strength, trackId);
        KaleLogging.P_LOG.debug("=== set3DLipGlossByIdOnPerson ===");
    }

    public void set3dBeautyMark(long nodeHandle, String markId, float x, float y, int colorIndex, boolean visible) {
        if (!isValid(nodeHandle)) {
            return;
        }
        MakeupNode.set3dBeautyMark(nodeHandle, markId, x, y, colorIndex, visible);
    }

    public void set3dBeautyMarkById(long nodeHandle, int markId, float x, float y, int colorIndex, boolean visible) {
        if (!isValid(nodeHandle)) {
            return;
        }
        MakeupNode.set3dBeautyMarkById(nodeHandle, markId, x, y, colorIndex, visible);
    }

    public void setAIHairBrushMaskCancelMode(boolean isCancel) {
        if (!isValid()) {
            return;
        }
        AIHairBrushMaskNode.setCancelMode(handle, isCancel);
    }

    public void setAIHairBrushMaskEraserMode(boolean isEraser) {
        if (!isValid()) {
            return;
        }
        AIHairBrushMaskNode.setEraserMode(handle, isEraser);
    }

    public void setAIHairBrushMaskFeather(float brushFeather) {
        if (!isValid()) {
            return;
        }
        AIHairBrushMaskNode.setBrushFeather(handle, brushFeather);
    }

    public void setAIHairBrushMaskScale(float brushScale) {
        if (!isValid()) {
            return;
        }
        AIHairBrushMaskNode.setBrushScale(handle, brushScale);
    }

    public void setAIHairBrushMaskStrokeAlpha(float brushStrokeAlpha) {
        if (!isValid()) {
            return;
        }
        AIHairBrushMaskNode.setBrushStrokeAlpha(handle, brushStrokeAlpha);
    }

    public void setAIHairBrushMaskTouchOffMode(boolean isTouchOff) {
        if (!isValid()) {
            return;
        }
        AIHairBrushMaskNode.setTouchOffMode(handle, isTouchOff);
    }

    public void setAdjustExtraData(String extraData) {
        if (!isValid()) {
            return;
        }
        LayerEditor.setAdjustExtraData(handle, extraData);
    }

    public void setAdjustInvisibleCount(int count) {
        if (!isValid()) {
            return;
        }
        LayerEditor.setAdjustInvisibleCount(handle, count);
    }

    public void setAdjustSelectiveParam(AdjustType type, float value) {
        if (!isValid()) {
            return;
        }
        SelectiveAdjust.setParam(handle, type.kuruValue, value);
    }

    public void setAdjustVipTypes(int[] vipTypes) {
        if (!isValid()) {
            return;
        }
        // The length is passed separately for the native side. A null array throws only after the
        // validity check has passed.
        LayerEditor.setAdjustVipTypes(handle, vipTypes, vipTypes.length);
    }

    public void setAiSkinImage(String imagePath) {
        if (!isValid()) {
            return;
        }
        AISkinNode.setImage(handle, imagePath);
    }

    public void setAiSkinIntensity(float intensity) {
        if (!isValid()) {
            return;
        }
        AISkinNode.setIntensity(handle, intensity);
    }

    public void setAutoAdjustStrength(String autoAdjustName, float strength) {
        if (!isValid()) {
            return;
        }
        LayerEditor.setAutoAdjustStrength(handle, autoAdjustName, strength);
    }

    public void setAutoFirmStrength(float strength) {
        if (!isValid()) {
            return;
        }
        Firm.setAutoFirmStrength(handle, strength);
    }
}
