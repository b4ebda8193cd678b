package com.linecorp.kuru;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.google.gson.Gson;
import com.linecorp.kuru.data.LayerItemStyleInfo;
import com.linecorp.kuru.data.SelectedLayerInfo;
import com.linecorp.kuru.utils.StringUtils;

/**
 * Java-side wrapper over a native render chain identified by handle. Most methods check isValid
 * first and return a fixed fallback (false, 0, -1, null or an empty object) instead of calling
 * native code.
 */
public class KuruRenderChainWrapper {

    // variables ======================================================================================================

    private long handle = 0;
    /**
     * This single instance is reused by getSelectedLayerInfo. Every call overwrites and returns
     * this same object, so a caller that keeps the reference sees it change on the next call.
     */
    private SelectedLayerInfo selectedLayerInfo = new SelectedLayerInfo();

    /**
     * These three are caches refreshed by the getUpdated* methods, which hand out clones rather
     * than the fields themselves.
     */
    public ImageHSLNode.Param hslParam;
    public ImageDetailParam detailParam;
    public ImageCurveParam curveParam;

    // custom ==========================================================================================================

    public static class AutoAdjust {
        /**
         * Native auto adjust entry points. Each takes the render chain handle as its first
         * argument.
         */
        protected static native boolean getCurrAutoAdjustState(long handle);
        protected static native boolean hasAutoAdjustCommand(long handle);
        protected static native boolean isLastCommandAutoAdjust(long handle);
        protected static native void setAutoAdjust(long handle, boolean onOff);
        protected static native void trackImageAutoAdjust(long handle, ImageAutoAdjustParam param);
        protected static native int trackVideoAutoAdjust(long handle, ImageAutoAdjustParam param, Bitmap sourceBitmap);
    }

    /**
     * Native selective adjust entry points working on the chain identified by handle.
     */
    public static class SelectiveAdjust {
        protected static native void cancel(long handle);
        protected static native void clear(long handle);
        protected static native void confirm(long handle);
        protected static native boolean copySpot(long handle);
        protected static native void getCurrentParams(long handle, AdjustSelectiveParam param);
        /**
         * Receives a RectF and returns one. getSpotRectSelective keeps the returned object, not
         * the argument.
         */
        protected static native RectF getSpotRect(long handle, RectF rect);
        protected static native int getSpotType(long handle);
        protected static native boolean hasSpot(long handle);
        protected static native void hideGizmos(long handle, boolean hide);
        protected static native boolean isMaxSpot(long handle);
        protected static native boolean removeSpot(long handle);
        protected static native void setParam(long handle, int paramIndex, float value);
        protected static native void setType(long handle, int type);
    }

    /**
     * Native stretch entry points, with their own undo and redo history separate from the other
     * nodes.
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
        protected static native void setP3(long handle,float value);
        protected static native void setScreenSize(long handle, float width, float height);
        protected static native void undo(long handle);
    }

    /**
     * Native patch entry points, with their own undo and redo history.
     */
    public static class PatchNode {
        protected static native void done(long handle, boolean patchDone);
        protected static native float[] getAreaOffset(long handle);
        protected static native float[] getArrowPos(long handle);
        protected static native float[] getContour(long handle);
        protected static native boolean getFlip(long handle);
        protected static native float getPatchScale(long handle);
        protected static native boolean isPatchDrawn(long handle);
        protected static native boolean isRedoable(long handle);
        protected static native boolean isUndoable(long handle);
        protected static native void redo(long handle);
        protected static native void setBlurStrength(long handle, float newStrength);
        protected static native void setBrushScale(long handle, float ratio);
        protected static native void setFlip(long handle, boolean flip);
        protected static native void setPatchScale(long handle, float scale);
        protected static native void undo(long handle);
    }

    /**
     * Native clone brush entry points, with their own undo and redo history.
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
     * Only the kuruValue numbers cross to native code. They are set explicitly, so reordering the
     * constants keeps them, but changing a number changes what the native side receives.
     */
    public enum CustomMaskBrushType {
        BRUSH(0),
        ERASER(1),
        RESET(2),
        INVERT(3),
        BLUR_CHANGED(4),
        AUTO(5),
        CUTOUT(6);
        
        public final int kuruValue;

        CustomMaskBrushType(int kuruValue) {
            this.kuruValue = kuruValue;
        }
    }

    /**
     * Package-private, unlike the other native groups, so only this package can call it directly.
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
        protected static native void resetGizmo(long handle, int mode);
        protected static native void setMode(long handle, int mode);
        protected static native void setShiftSide(long handle, int right);
        protected static native void setStrength(long handle, float scale);
        protected static native void setStretchBodyMode(long handle, boolean strength);
        protected static native void undo(long handle);
    }

    // getter ===========================================================================================================

    public int getRedoPostEditPaintEditType() {
        // The undo and redo edit-type getters fall back to 0 when there is no valid chain.
        if (!isValid()) { return 0; }

        return PaintNode.getRedoEditType(handle);
    }

    public int getRedoPostEditRetouchEditType() {
        if (!isValid()) { return 0; }

        return RetouchNode.getRedoEditType(handle);
    }

    /**
     * This method calls the isValid(long) overload with the field. It returns 0 as the no-handle
     * value when the chain is invalid.
     */
    public long getRenderChainMakeupHandle() {
        if (isValid(handle)) {
            return getMakeupHandle(handle);
        }

        return 0;
    }

    public int getRetouchCurrentEditType() {
        if (!isValid()) { return 0; }

        return RetouchNode.getCurrentEditType(handle);
    }

    public float getRetouchCurrentMaskStrength() {
        if (!isValid()) { return 0.0f; }

        return RetouchNode.getCurrentMaskStrength(handle);
    }

    public float getRetouchMaskStrength(int editType) {
        if (!isValid()) { return 0.0f; }

        return RetouchNode.getMaskStrength(handle, editType);
    }

    public Bitmap getSegResultImage() {
        if (!isValid()) { return null; }

        return ImageSeg.getSegResultImage(handle);
    }

    /**
     * With no valid chain, the shared info is reset to LayerType.NONE and an empty oid instead of
     * returning null, so callers can read it unconditionally.
     */
    public SelectedLayerInfo getSelectedLayerInfo() {
        if (!isValid()) {
            selectedLayerInfo.setLayerTypeKuruValue(LayerType.NONE.kuruValue);
            selectedLayerInfo.setOid("");
        } else {
            LayerEditor.getSelectedLayerInfo(handle, selectedLayerInfo);
        }
        return selectedLayerInfo;
    }

    /**
     * Returns a fresh object on each call. When the chain is invalid, it comes back with default
     * fields and no native call is made.
     */
    public LayerItemStyleInfo getSelectedLayerItemStyleInfo() {
        LayerItemStyleInfo layerItemStyleInfo = new LayerItemStyleInfo();

        if (!isValid()) { return layerItemStyleInfo; }

        // This call also refreshes the shared selectedLayerInfo field. oid and layer type are
        // copied in before the native call, so the returned object carries them together with the
        // style fields the native side writes.
        SelectedLayerInfo selectedLayerInfo = getSelectedLayerInfo();
        layerItemStyleInfo.setOid(selectedLayerInfo.getOid());
        layerItemStyleInfo.setLayerType(selectedLayerInfo.getLayerType());

        LayerEditor.getSelectedLayerItemStyleInfo(handle, layerItemStyleInfo);

        return layerItemStyleInfo;
    }

    public boolean getSelectiveAdjustVisible() {
        if (!isValid()) { return false; }

        return LayerEditor.getSelectiveAdjustVisible(handle);
    }

    public void getShadowParam(LayerEditor.ShadowParam param) {
        if (!isValid()) { return; }

        LayerEditor.getShadowParam(handle, param);
    }

    /**
     * -1 marks an invalid chain here, whereas most other int getters fall back to 0.
     */
    public int getShapeType() {
        if (!isValid()) { return -1; }

        return ImageSeg.getShapeType(handle);
    }

    /**
     * Null when the chain is invalid, so callers must check before indexing.
     */
    public float[] getSkinColorBlendColor() {
        if (!isValid()) { return null; }

        return SkinColorBlendNode.getColor(handle);
    }

    /**
     * The skin color blend getters use -1 as the invalid-chain value. The retouch strengths below
     * fall back to 0.0f instead.
     */
    public float getSkinColorBlendColorStrength() {
        if (!isValid()) { return -1; }

        return SkinColorBlendNode.getColorStrength(handle);
    }

    public int getSkinColorBlendCurrBrushPixelSize(int screenWidth) {
        if (!isValid()) { return 0; }

        return SkinColorBlendNode.getCurrBrushPixelSize(handle, screenWidth);
    }

    public float getSkinColorBlendGlowStrength() {
        if (!isValid()) { return -1; }

        return SkinColorBlendNode.getGlowStrength(handle);
    }

    public float getSkinColorBlendTempStrength() {
        if (!isValid()) { return -1; }

        return SkinColorBlendNode.getTempStrength(handle);
    }

    public float getSkinColorBlendToneStrength() {
        if (!isValid()) { return -1; }

        return SkinColorBlendNode.getToneStrength(handle);
    }

    public int getSkinColorBlendType() {
        if (!isValid()) { return -1; }

        return SkinColorBlendNode.getBlendType(handle);
    }

    public float getSkinCoolWarmStrength() {
        if (!isValid()) { return 0.0f; }

        return RetouchNode.getSkinCoolWarmStrength(handle);
    }

    public float getSkinToneStrength() {
        if (!isValid()) { return 0.0f; }

        return RetouchNode.getSkinToneStrength(handle);
    }

    public Bitmap getSmartAIResultImage(Bitmap bitmap) {
        if (!isValid()) { return null; }

        return ImageSeg.getSmartAIResultImage(handle, bitmap);
    }

    /**
     * Starts from an empty RectF, so an invalid chain yields (0, 0, 0, 0). Otherwise the reference
     * is replaced by whatever the native call returns.
     */
    public RectF getSpotRectSelective() {
        RectF rect = new RectF();
        if (!isValid()) { return rect; }

        rect = SelectiveAdjust.getSpotRect(handle, rect);
        return rect;
    }

    public int getSpotType() {
        return SelectiveAdjust.getSpotType(handle);
    }

    /**
     * customMaskBrushType must be non-null. Its kuruValue, not its ordinal, is what gets passed.
     */
    public int getStickerTypeMaskBrushUsageCount(CustomMaskBrushType customMaskBrushType, boolean isEraser) {
        if (!isValid()) { return 0; }

        return LayerEraserNode.getStickerTypeMaskBrushUsageCount(handle, customMaskBrushType.kuruValue, isEraser);
    }

    public float getStretchP1() {
        if (!isValid()) { return 0.0f; }

        return StretchNode.getP1(handle);
    }

    public float getStretchP2() {
        if (!isValid()) { return 0.0f; }

        return StretchNode.getP2(handle);
    }

    public float getStretchP3() {
        if (!isValid()) { return 0.0f; }

        return StretchNode.getP3(handle);
    }

    public float getStretchRatio() {
        if (!isValid()) { return 0.0f; }

        return StretchNode.getRatio(handle);
    }

    public Bitmap getStretchResult() {
        if (!isValid()) { return null; }

        return StretchNode.getResultBitmap(handle);
    }

    public float getStretchSliderMinPosition() {
        if (!isValid()) { return 0.0f; }

        return StretchNode.getSliderMinPosition(handle);
    }

    public void getStrokeParam(LayerEditor.StrokeParam strokeParam) {
        if (!isValid()) { return; }

        LayerEditor.getStrokeParam(handle, strokeParam);
    }

    public int getUndoPostEditPaintEditType() {
        if (!isValid()) { return 0; }

        return PaintNode.getUndoEditType(handle);
    }

    public int getUndoPostEditRetouchEditType() {
        if (!isValid()) { return 0; }

        return RetouchNode.getUndoEditType(handle);
    }

    /**
     * Converts RectF edges into origin plus size. For example, RectF(10, 20, 110, 70) is passed as
     * 10, 20, 100, 50. The handle is only checked, never passed. rectF must be non-null, and the
     * result is -1 when the chain is invalid.
     */
    public int getUniqueIdByRectVideoDistortion(RectF rectF) {
        if (!isValid()) {
            return -1;
        }

        return UniDistortionNode.getUniqueIdByRect(rectF.left, rectF.top, rectF.width(), rectF.height());
    }

    /**
     * As above, the handle is only checked and trackId goes straight through. The result is -1
     * when the chain is invalid.
     */
    public int getUniqueIdByTrackIdVideoDistortion(int trackId) {
        if (!isValid()) {
            return -1;
        }

        return UniDistortionNode.getUniqueIdByTrackId(trackId);
    }

    /**
     * Not guarded by isValid. Any Throwable from the native read or the Gson parse is caught and
     * replaced by a default ImageCurveParam, and an empty or null string also yields the default.
     * The cached curveParam is replaced on every call, and only a clone is handed out, so callers
     * cannot change the cache.
     */
    public ImageCurveParam getUpdatedCurveParam() {
        try {
            String curvesJson = LayerEditor.getCurrentCurvesJsonStr(handle);

            if (StringUtils.isEmpty(curvesJson)) {
                curveParam = new ImageCurveParam();
            } else {
                curveParam = (new Gson()).fromJson(curvesJson, ImageCurveParam.class);
            }
        } catch (Throwable e) {
            curveParam = new ImageCurveParam();
        }

        return curveParam.clone();
    }

    /**
     * hslParam must already be assigned, since it is filled in place and then cloned, and there is
     * no isValid guard. The caller gets a copy while the field stays the cache.
     */
    public ImageHSLNode.Param getUpdatedHslParam() {
        updateHslParam(handle, hslParam);
        return hslParam.clone();
    }

    /**
     * The same rule applies to detailParam: it must be set beforehand. It is filled in place, then
     * cloned and wrapped, so the wrapper never shares the cached object.
     */
    public ImageDetailChangedWrapper getUpdatedImageDetail() {
        updateImageDetailParam(handle, detailParam);
        ImageDetailParam newParam = detailParam.clone();
        return new ImageDetailChangedWrapper(newParam);
    }

    public int getUsedProportionDistortions() {
        if (!isValid()) { return 0; }
        return ProportionDistortionNode.getUsedDistortions(handle);
    }

    public boolean hasAutoAdjustCommand() {
        if (!isValid()) { return false; }

        return AutoAdjust.hasAutoAdjustCommand(handle);
    }

    public boolean hasDimmedResources() {
        if (!isValid()) { return false; }

        return LayerEditor.hasDimmedResources(handle);
    }

    public boolean hasSpotSelective() {
        if (!isValid()) { return false; }

        return SelectiveAdjust.hasSpot(handle);
    }

    public boolean hasWatermarkLayer() {
        if (!isValid()) { return false; }

        return LayerEditor.hasWatermarkLayer(handle);
    }

    // function ===================================================================================================

    public void hideAllGizmos(boolean hide) {
        if (!isValid()) { return; }

        LayerEditor.hideAllGizmos(handle, hide);
    }

    public void hideGizmosSelective(boolean hide) {
        if (!isValid()) { return; }

        SelectiveAdjust.hideGizmos(handle, hide);
    }

    public void invertMask() {
        if (!isValid()) { return; }

        ImageSeg.invertMask(handle);
    }

    public boolean isBGSeparationInpaintRedoable() {
        if (! isValid()) { return false; }

        return BGSeparationNode.isInpaintRedoable(handle);
    }

    public boolean isBGSeparationInpaintUndoable() {
        if (! isValid()) { return false; }

        return BGSeparationNode.isInpaintUndoable(handle);
    }

    public boolean isBGSeparationRedoable() {
        if (! isValid()) { return false; }

        return BGSeparationNode.isRedoable(handle);
    }

    public boolean isBGSeparationSubjectSelected() {
        if (! isValid()) { return false; }

        return BGSeparationNode.isSubjectSelected(handle);
    }

    public boolean isBGSeparationUndoable() {
        if (! isValid()) { return false; }

        return BGSeparationNode.isUndoable(handle);
    }

    public boolean isBackgroundMoved() {
        if (!isValid()) { return false; }

        return LayerEditor.isBackgroundMoved(handle);
    }

    public boolean isBackgroundSeparated() {
        if (!isValid()) { return false; }

        return LayerEditor.isBackgroundSeparated(handle);
    }

    public boolean isCloneRedoable() {
        if (!isValid()) { return false; }

        return CloneNode.isRedoable(handle);
    }

    public boolean isCloneUndoable() {
        if (!isValid()) { return false; }

        return CloneNode.isUndoable(handle);
    }

    public boolean isCurrStickerStyleAutoAdjust() {
        if (!isValid()) { return false; }

        return LayerEditor.isCurrStickerStyleAutoAdjust(handle);
    }

    public boolean isDimmedResource(String uniqueID) {
        if (!isValid()) { return false; }

        return LayerEditor.isDimmedResource(handle, uniqueID);
    }

    public boolean isDrawShapeRedoable() {
        if (!isValid()) { return false; }

        return DrawShapeNode.isRedoable(handle);
    }

    public boolean isDrawShapeSelected() {
        if (!isValid()) { return false; }

        return DrawShapeNode.isShapeSelected(handle);
    }

    public boolean isDrawShapeUndoable() {
        if (!isValid()) { return false; }

        return DrawShapeNode.isUndoable(handle);
    }

    public boolean isEnabledFill(String oid) {
        if (!isValid()) {
            return false;
        }

        return LayerEditor.isEnabledFill(handle, oid);
    }

    public boolean isEnabledShadow(String oid) {
        if (!isValid()) {
            return false;
        }

        return LayerEditor.isEnabledShadow(handle, oid);
    }

    public boolean isEnabledStroke(String oid) {
        if (!isValid()) {
            return false;
        }

        return LayerEditor.isEnabledStroke(handle, oid);
    }

    public boolean isEraserRedoable(boolean isEraser) {
        if (!isValid()) { return false; }

        return LayerEraserNode.isRedoable(handle, isEraser);
    }

    public boolean isEraserUndoable(boolean isEraser) {
        if (!isValid()) { return false; }

        return LayerEraserNode.isUndoable(handle, isEraser);
    }

    public boolean isImageSegMaskExists() {
        if (!isValid()) { return false; }

        return ImageSeg.isMaskExists(handle);
    }

    public boolean isLandmarkSelected(float x, float y) {
        if (! isValid()) { return false; }

        return FineTuneNode.isLandmarkSelected(handle, x, y);
    }

    public boolean isLastCommandAutoAdjust() {
        if (!isValid()) { return false; }

        return AutoAdjust.isLastCommandAutoAdjust(handle);
    }

    public boolean isLayerBehindSeparatedSubject(String oid) {
        if (!isValid()) { return false; }

        return LayerEditor.isLayerBehindSeparatedSubject(handle, oid);
    }

    /**
     * Reports the native stamp-edited state for the current layer item.
     */
    public boolean isLayerItemEdited() {
        if (!isValid()) { return false; }

        return LayerEditor.isStampEdited(handle);
    }

    public boolean isLayerLock(String oid) {
        if (!isValid()) { return false; }

        return LayerEditor.isLayerLock(handle, oid);
    }

    /**
     * Defaults to true when the chain is invalid, the opposite of the other checks. An invalid
     * chain therefore reports as full rather than as able to take another stamp.
     */
    public boolean isMaxStamp() {
        if (!isValid()) {
            return true;
        }

        return LayerEditor.isMaxStamp(handle);
    }

    /**
     * The return type is boxed Boolean. The invalid-chain false is autoboxed.
     */
    public Boolean isModifiedPostEditPaint(int repaintEditType) {
        if (!isValid()) { return false; }

        return PaintNode.isModified(handle, repaintEditType);
    }

    public Boolean isModifiedPostEditRetouch(int repaintEditType) {
        if (!isValid()) { return false; }

        return RetouchNode.isModified(handle, repaintEditType);
    }

    public boolean isNalbiImageSegBrushRedoable() {
        if (!isValid()) { return false; }

        return ImageSeg.isBrushRedoable(handle);
    }

    public boolean isNalbiImageSegBrushUndoable() {
        if (!isValid()) { return false; }

        return ImageSeg.isBrushUndoable(handle);
    }

    public boolean isPatchDrawn() {
        if (!isValid()) { return false; }

        return PatchNode.isPatchDrawn(handle);
    }

    public boolean isProportionVipStatus() {
        if (!isValid()) { return false; }

        return ProportionDistortionNode.isVipStatus(handle);
    }

    /**
     * The unqualified undo and redo queries read the fine-tune node's history, not that of the
     * other nodes.
     */
    public boolean isRedoable() {
        if (isValid()) {
            return FineTuneNode.isRedoable(handle);
        } else {
            return false;
        }
    }

    public boolean isRedoableAIHairBrushMask() {
        if (!isValid()) { return false; }

        return AIHairBrushMaskNode.isRedoable(handle);
    }

    public boolean isRedoableFirm() {
        if (!isValid()) { return false; }

        return Firm.isRedoable(handle);
    }

    public boolean isRedoableHairMaskBrush() {
        if (!isValid()) { return false; }

        return HairMaskBrushNode.isRedoable(handle);
    }

    public boolean isRedoableInpaint() {
        if (!isValid()) { return false; }

        return Inpaint.isRedoable(handle);
    }

    public boolean isRedoablePatch() {
        if (!isValid()) { return false; }

        return PatchNode.isRedoable(handle);
    }

    public boolean isRedoablePostEditPaint() {
        if (!isValid()) { return false; }

        return PaintNode.isRedoable(handle);
    }

    public boolean isRedoablePostEditRetouch() {
        if (!isValid()) { return false; }

        return RetouchNode.isRedoable(handle);
    }

    public boolean isRedoableProportion() {
        if (!isValid()) { return false; }

        return ProportionDistortionNode.isRedoable(handle);
    }

    public boolean isRedoableSkinColorBlend() {
        if (!isValid()) { return false; }

        return SkinColorBlendNode.isRedoable(handle);
    }

    public boolean isRedoableSkinColorBlendBrush() {
        if (!isValid()) { return false; }

        return SkinColorBlendNode.isRedoableBrush(handle);
    }

    public boolean isRedoableStretch() {
        if (!isValid()) { return false; }

        return StretchNode.isRedoable(handle);
    }

    public boolean isRedoableStyle() {
        if (!isValid()) { return false; }

        return LayerEditor.isRedoableStickerStyle(handle);
    }

    public boolean isRedoableVideoFaceDistortion() {
        if (!isValid()) { return false; }

        return UniDistortionNode.isRedoableFor(handle);
    }

    public boolean isSkinCoolWarmEdited() {
        if (!isValid()) { return false; }

        return RetouchNode.isSkinCoolWarmEdited(handle);
    }

    public boolean isSkinToneDownUpEdited() {
        if (!isValid()) { return false; }

        return RetouchNode.isSkinToneDownUpEdited(handle);
    }

    public boolean isSmartAIPushable() {
        if (!isValid()) { return false; }

        return Inpaint.isSmartAIPushable(handle);
    }

    public boolean isSmartAIUsed() {
        if (!isValid()) { return false; }

        return Inpaint.isSmartAIUsed(handle);
    }

    public boolean isSourcePhotoCutout() {
        if (!isValid()) { return false; }

        return LayerEditor.isSourcePhotoCutout(handle);
    }

    public boolean isSpotColorRedoable() {
        if (!isValid()) { return false; }

        return SpotColorNode.isRedoable(handle);
    }

    public boolean isSpotColorUndoable() {
        if (!isValid()) { return false; }

        return SpotColorNode.isUndoable(handle);
    }

    public boolean isStampFilled() {
        if (!isValid()) {
            return false;
        }

        return LayerEditor.isStampFilled(handle);
    }

    /**
     * Despite the is-prefix, this sets the text-add mode on the native side and returns nothing.
     */
    public void isTextAddMode(boolean textAddMode) {
        if (!isValid()) { return; }

        LayerEditor.isTextAddMode(handle, textAddMode);
    }

    public boolean isTfInpaintUsed() {
        if (!isValid()) { return false; }

        return Inpaint.isTfInpaintUsed(handle);
    }

    public boolean isTouchUpValidVideoFaceDistortion() {
        if (!isValid()) { return false; }

        return UniDistortionNode.isLastTouchUpValidFor(handle);
    }

    /**
     * Mirrors isRedoable: it reads only the fine-tune node's history and reports false when the
     * chain is invalid.
     */
    public boolean isUndoable() {
        if (isValid()) {
            return FineTuneNode.isUndoable(handle);
        } else {
            return false;
        }
    }

    public boolean isUndoableAIHairBrushMask() {
        if (!isValid()) { return false; }

        return AIHairBrushMaskNode.isUndoable(handle);
    }

    public boolean isUndoableFirm() {
        if (!isValid()) { return false; }

        return Firm.isUndoable(handle);
    }

}
