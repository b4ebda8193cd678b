package com.linecorp.kuru;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import com.linecorp.kale.android.config.KaleLogging;

import org.jetbrains.annotations.NotNull;

/**
 * Many members here are reached only from outside this class or through the nested native
 * declarations, so unused-member warnings are silenced for the whole wrapper.
 */
@SuppressWarnings("unused")
public class KuruRenderChainWrapper {

    /**
     * Starts at 0, and nothing in this file assigns it. Most setters pass this value to the native
     * side only after isValid() succeeds. When isValid() fails they return without any effect.
     */
    private long handle = 0;

    /**
     * Per-face retouch strengths handed as one object to PersonalBeauty.setRetouchBeauty. Every
     * field defaults to 0.
     */
    public static class RetouchParam {
        public float smooth = 0;
        public float smoother = 0;
        public float glow = 0;
        public float teeth = 0;
        public float conceal = 0;
        public float detail = 0;
        public float vibrance = 0;

        public float cooldown = 0;
        public float fixtone = 0;
        public float cleanse = 0;
        public float structure = 0;
        public float fixshadow = 0;
        public float antiglare = 0;

        /**
         * Resets every field to its default of 0. A field added to this class must also be reset
         * here, or it keeps its old value after a clear.
         */
        public void clear() {
            smooth = 0;
            smoother = 0;
            glow = 0;
            teeth = 0;
            conceal = 0;
            detail = 0;
            vibrance = 0;

            cooldown = 0;
            fixtone = 0;
            cleanse = 0;
            structure = 0;
            fixshadow = 0;
            antiglare = 0;
        }
    }

    /**
     * Per-face skin LUT strengths, handed to PersonalBeauty.setSkinLutParam. Both default to 0.
     */
    public static class SkinLutParam {
        public float strength = 0;
        public float strength2 = 0;

        public void clear() {
            strength2 = 0;
            strength = 0;
        }
    }

    /**
     * Nothing in this file assigns this field, so it must be filled in before setSplitToneParam()
     * is called.
     */
    public ImageSplitToneNode.Param splitToneParam;

    /**
     * Native entry points for the inpaint tool. Each one takes the chain handle as its first
     * argument.
     */
    protected static class Inpaint {
        protected static native void setBrushScale(long handle, float scale);

        protected static native void setBrushColor(long handle, float r, float g, float b, float a);

        protected static native void setMinMaxBrushRatio(long handle, float min, float max);

        protected static native void confirmSmartAI(long handle);

        protected static native void cancelSmartAI(long handle);

        protected static native boolean isSmartAIUsed(long handle);

        protected static native void setSmartAIMode(long handle, boolean onOff);

        protected static native boolean isTfInpaintUsed(long handle);

        protected static native void undo(long handle);

        protected static native void redo(long handle);

        protected static native boolean isUndoable(long handle);

        protected static native boolean isRedoable(long handle);

        protected static native void loadInpaintModel(long handle);

        protected static native void clearSmartAIBrush(long handle);

        protected static native boolean isSmartAIPushable(long handle);

        protected static native void setModelSize(long handle, int size);
    }

    /**
     * Native entry points for the patch tool, with its own undo/redo history queried through the
     * handle.
     */
    public static class PatchNode {
        protected static native float[] getContour(long handle);

        protected static native boolean isPatchDrawn(long handle);

        protected static native void done(long handle, boolean istool);

        protected static native void setBrushScale(long handle, float scale);

        protected static native void setBlurStrength(long handle, float strength);

        protected static native void setPatchScale(long handle, float scale);

        protected static native float getPatchScale(long handle);

        protected static native void setFlip(long handle, boolean isFlip);

        protected static native boolean getFlip(long handle);

        protected static native float[] getAreaOffset(long handle);

        protected static native float[] getArrowPos(long handle);

        protected static native void undo(long handle);

        protected static native void redo(long handle);

        protected static native boolean isUndoable(long handle);

        protected static native boolean isRedoable(long handle);
    }

    public static class SpotColorNode {

        protected static native void setMode(long handle, int mode);

        protected static native void setBrushScale(long handle, float scale);

        protected static native void setBrushHardness(long handle, float hardness);

        protected static native void undo(long handle);
        protected static native void redo(long handle);
        protected static native boolean isUndoable(long handle);
        protected static native boolean isRedoable(long handle);
    }

    /**
     * Package-private, unlike the other node holders, so it can be reached only from within this
     * package.
     */
    static class ProportionDistortionNode {
        protected static native void setMode(long handle, int modeIdx);
        protected static native void setStrength(long handle, float strength);
        protected static native void setShiftSide(long handle, int side);
        protected static native void setStretchBodyMode(long handle, boolean isEnable);
        protected static native Bitmap getResultBitmap(long handle);
        protected static native boolean isVipStatus(long handle);
        protected static native void resetGizmo(long handle, int id);
        protected static native int getUsedDistortions(long handle);
        protected static native void undo(long handle);
        protected static native void redo(long handle);
        protected static native boolean isUndoable(long handle);
        protected static native boolean isRedoable(long handle);
        protected static native void addStack(long handle);
        protected static native void clear(long handle);
    }

    /**
     * The explicit kuruValue is the integer sent to the native side. Reordering or inserting
     * constants does not change it, but editing a number does.
     */
    public enum CustomMaskBrushType {
        BRUSH(0),
        ERASER(1),
        RESET(2),
        INVERT(3),
        BLUR_CHANGED(4),
        AUTO(5),
        CUTOUT(6)
        ;
        public final int kuruValue;
        CustomMaskBrushType(int kuruValue) {
            this.kuruValue = kuruValue;
        }
    }

    public void setMakeupLooksPath(String path) {
        if (isValid()) {
            MakeupNode.setMakeupLooksPath(handle, path);
        }
    }

    public void setMakeupEffectiveFaceId(int faceId) {
        if (!isValid()) return;
        MakeupNode.setMakeupEffectiveFaceId(handle, faceId);
    }

    /**
     * The handle parameter hides the field of the same name. Both the guard and the native call
     * use the caller's handle, never this.handle. The same holds for the other setters that take a
     * long handle.
     */
    public void setLipLayerStrength(long handle, int layer, float strength) {
        if (!isValid(handle)) return;
        MakeupNode.setLipLayerStrength(handle, layer, strength);
    }

    public void setPathAndBlendModeWithColor(long handle, int layer, String path, int blendMode, int color) {
        if (!isValid(handle)) return;
        MakeupNode.setPathAndBlendModeWithColor(handle, layer, path, blendMode, color);
    }

    public void setSkinBeautyMark(long handle, String markPath, int color, int strength, boolean scaleWithFace) {
        if (!isValid(handle)) return;
        MakeupNode.setSkinBeautyMark(handle, markPath, color, strength, scaleWithFace);
    }

    public void setSkinBeautyMarkById(long handle, int markId, int color, int strength, boolean scaleWithFace) {
        if (!isValid(handle)) return;
        MakeupNode.setSkinBeautyMarkById(handle, markId, color, strength, scaleWithFace);
    }

    public boolean setNalbiImageSegBackground(Bitmap bitmap) {
        if (!isValid()) return false;
        return ImageSeg.setBackground(handle, bitmap);
    }

    public void setNalbiImageSegShapeType(int shapeType) {
        if (!isValid()) return;
        ImageSeg.setShapeType(handle, shapeType);
    }

    public void setNalbiImageSegEditAction(int editAction) {
        if (!isValid()) return;
        ImageSeg.setEditAction(handle, editAction);
    }

    public void setNalbiImageSegResetProtection() {
        if (!isValid()) return;
        ImageSeg.resetProtection(handle);
    }

    public void setNalbiImageSegBrushType(int brushType) {
        if (!isValid()) return;
        ImageSeg.setBrushType(handle, brushType);
    }

    public void setNalbiImageSegBrushScale(float brushScale) {
        if (!isValid()) return;
        ImageSeg.setBrushScale(handle, brushScale);
    }

    /**
     * Splits a packed ARGB colour into four channels scaled to 0..1. For example, 0x80FF0000 gives
     * r=1.0, g=0.0, b=0.0 and a=128/255≈0.502.
     */
    public void setModulateMaskRenderColor(@ColorInt int color) {
        if (!isValid()) return;
        float r = Color.red(color) / 255f;
        float g = Color.green(color) / 255f;
        float b = Color.blue(color) / 255f;
        float a = Color.alpha(color) / 255f;
        ImageSeg.setModulateMaskRenderColor(handle, r, g, b, a);
    }

    /**
     * Unlike setModulateMaskRenderColor, this passes the caller's float components through without
     * any conversion.
     */
    public void setOutlineColor(float r, float g, float b) {
        if (!isValid()) return;
        ImageSeg.setOutlineColor(handle, r, g, b);
    }

    public void setOutlineType(int type) {
        if (!isValid()) return;
        ImageSeg.setOutlineType(handle, type);
    }

    public void setOutlineSize(float size) {
        if (!isValid()) return;
        ImageSeg.setOutlineSize(handle, size);
    }

    public void setOutlineDirection(float direction) {
        if (!isValid()) return;
        ImageSeg.setOutlineDirection(handle, direction);
    }

    public void setOutlineDistance(float distance) {
        if (!isValid()) return;
        ImageSeg.setOutlineDistance(handle, distance);
    }

    public void setOutlineDashInterval(float interval) {
        if (!isValid()) return;
        ImageSeg.setOutlineDashInterval(handle, interval);
    }

    public void setSpotColorBrushScale(float scale) {
        if (!isValid()) return;
        SpotColorNode.setBrushScale(handle, scale);
    }

    public void setSpotColorBrushHardness(float hardness) {
        if (!isValid()) return;
        SpotColorNode.setBrushHardness(handle, hardness);
    }

    public void setSpotColorMode(int mode) {
        if (!isValid()) return;
        SpotColorNode.setMode(handle, mode);
    }

    /**
     * The 0..1 range is only a lint annotation. Values outside it reach the native call unchanged.
     */
    public void setVideoFaceDistortionBrushSize(@FloatRange(from = 0.0, to = 1.0) float brushSize) {
        if (!isValid()) return;
        UniDistortionNode.setBrushSizeFor(handle, brushSize);
    }

    /**
     * The native side gets origin plus size rather than right/bottom. For example, RectF(10, 20,
     * 110, 70) is sent as 10, 20, 100, 50. A null rect throws before anything is sent.
     */
    public void setUniqueIdByRectVideoDistortion(RectF rect, int id) {
        if (!isValid()) return;
        UniDistortionNode.setUniqueIdByRect(rect.left, rect.top, rect.width(), rect.height(), id);
    }

    public void setTouchOff(boolean isTouchOff) {
        if (!isValid()) return;
        RetouchNode.setTouchOff(handle, isTouchOff);
    }

    public void setProportionMode(int modeIdx) {
        if (!isValid()) return;
        ProportionDistortionNode.setMode(handle, modeIdx);
    }

    public void setProportionStrength(float strength) {
        if (!isValid()) return;
        ProportionDistortionNode.setStrength(handle, strength);
    }
    public void setProportionShiftSide(int side) {
        if (!isValid()) return;
        ProportionDistortionNode.setShiftSide(handle, side);
    }
    public void setProportionStretchBodyMode(boolean isEnable) {
        if (!isValid()) return;
        ProportionDistortionNode.setStretchBodyMode(handle, isEnable);
    }

    public void setRetouchEditType(int type) {
        if (!isValid()) return;
        RetouchNode.setEditType(handle, type);
    }

    public void setRetouchBlemishBrushSize(float size) {
        if (!isValid()) return;
        RetouchNode.setBlemishBrushSize(handle, size);
    }

    public void setRetouchMaskBrushColor(float r, float g, float b) {
        if (!isValid()) return;
        RetouchNode.setMaskBrushColor(handle, r, g, b);
    }

    public void setRetouchEraserMode(boolean onOff) {
        if (!isValid()) return;
        RetouchNode.setEraserMode(handle, onOff);
    }

    public void setRetouchMaskStrokeStrength(int id, float strength) {
        if (!isValid()) return;
        RetouchNode.setMaskStrokeStrength(handle, id, strength);
    }


    public void setPaintEditType(int editType) {
        if (!isValid()) return;
        PaintNode.setEditType(handle, editType);
    }

    public void setPaintEditBrushType(int editBrushType) {
        if (!isValid()) return;
        PaintNode.setEditBrushType(handle, editBrushType);
    }

    public void setPaintBrushSize(float size) {
        if (!isValid()) return;
        PaintNode.setBrushSize(handle, size);
    }

    public void setPaintBrushFeather(float feather) {
        if (!isValid()) return;
        PaintNode.setBrushFeather(handle, feather);
    }

    public void setPaintBrushColor(float r, float g, float b) {
        if (!isValid()) return;
        PaintNode.setBrushColor(handle, r, g, b);
    }

    public void setPaintMaskStrength(float strength) {
        if (!isValid()) return;
        PaintNode.setMaskStrength(handle, strength);
    }

    public void setPaintMaskBrushColor(float r, float g, float b) {
        PaintNode.setMaskBrushColor(handle, r, g, b);
    }

    public void setPatchBrushScale(float scale) {
        if (!isValid()) return;
        PatchNode.setBrushScale(handle, scale);
    }

    public void setPatchBlurStrength(float strength) {
        if (!isValid()) return;
        PatchNode.setBlurStrength(handle, strength);
    }

    public void setPatchScale(float scale) {
        if (!isValid()) return;
        PatchNode.setPatchScale(handle, scale);
    }

    public void setPatchFlip(boolean f) {
        if (!isValid()) return;
        PatchNode.setFlip(handle, f);
    }

    public void setSkinColorBlendBrushScale(float scale) {
        if (!isValid()) return;
        SkinColorBlendNode.setBrushScale(handle, scale);
    }

    public void setSkinColorBlendColor(float r, float g, float b) {
        if (!isValid()) return;
        SkinColorBlendNode.setColor(handle, r, g, b);
    }

    public void setSkinColorBlendBlendMode(int mode) {
        if (!isValid()) return;
        SkinColorBlendNode.setBlendMode(handle, mode);
    }

    public void setSkinColorBlendToneStrength(float strength) {
        if (!isValid()) return;
        SkinColorBlendNode.setToneStrength(handle, strength);
    }

    public void setSkinColorBlendTempStrength(float strength) {
        if (!isValid()) return;
        SkinColorBlendNode.setTempStrength(handle, strength);
    }

    public void setSkinColorBlendColorStrength(float strength) {
        if (!isValid()) return;
        SkinColorBlendNode.setColorStrength(handle, strength);
    }

    public void setSkinColorBlendEraserMode(boolean mode) {
        if (!isValid()) return;
        SkinColorBlendNode.setEraserMode(handle, mode);
    }

    public void setSkinColorGlowStrength(float strength) {
        if (!isValid()) return;
        SkinColorBlendNode.setGlowStrength(handle, strength);
    }

    public void setSkinGlitterBlendMode(int mode) {
        if (!isValid()) {
            return;
        }
        SkinColorBlendNode.setGlitterBlendMode(handle, mode);
    }

    public void setSkinGlitterColor(float r, float g, float b) {
        if (!isValid()) {
            return;
        }
        SkinColorBlendNode.setGlitterColor(handle, r, g, b);
    }

    public void setSkinGlitterSize(float size) {
        if (!isValid()) {
            return;
        }
        SkinColorBlendNode.setGlitterSize(handle, size);
    }

    public void setSkinGlitterDensity(float density) {
        if (!isValid()) {
            return;
        }
        SkinColorBlendNode.setGlitterDensity(handle, density);
    }

    public void setSkinGlitterStrength(float strength) {
        if (!isValid()) {
            return;
        }
        SkinColorBlendNode.setGlitterStrength(handle, strength);
    }

    public void setSkinLutToneStrength(float toneStrength) {
        if (!isValid()) return;
        RetouchNode.setSkinLutToneStrength(handle, toneStrength);
    }

    public void setSkinLutCoolWarmStrength(float coolWarmStrength) {
        if (!isValid()) return;
        RetouchNode.setSkinLutCoolWarmStrength(handle, coolWarmStrength);
    }

    public void setSkinToneDefaultStrengths(float toneStrength, float coolWarmStrength) {
        if (!isValid()) return;
        RetouchNode.setSkinToneDefaultStrengths(handle, toneStrength, coolWarmStrength);
    }

    public void setTargetTrackId(int faceId) {
        if (!isValid()) return;
        FineTuneNode.setTargetTrackId(handle, faceId);
    }

    public void setMinimapSize(float size) {
        if (!isValid()) return;
        FineTuneNode.setMinimapSize(handle, size);
    }

    public void setShowHighlightBrush(boolean on) {
        if (!isValid()) return;
        FineTuneNode.setShowHighlightBrush(handle, on);
    }

    public void setLayoutSvg(String path, boolean isInternal) {
        if (!isValid()) return;
        CollageEditor.setSvgPath(handle, path, isInternal);
    }

    public void setSelectedNode() {
        if (!isValid()) return;
        CollageEditor.setSelectedNode(handle);
    }

    public void setSelectedEffect(String effect) {
        if (!isValid()) return;
        LayerEditor.setSelectedEffect(handle, effect);
    }

    public void setSelectedFilter(String filter) {
        if (!isValid()) return;
        LayerEditor.setSelectedFilter(handle, filter);
    }

    public void setTemplateAddPhotoPathList(@NotNull String[] photoPathList) {
        if (!isValid()) return;
        LayerEditor.setTemplateAddPhotoPathList(handle, photoPathList);
    }

    public void setPhotoPathOnTemplate(String photoPath) {
        if (!isValid()) return;
        LayerEditor.setPhotoPathOnTemplate(handle, photoPath);
    }

    public void setStrokeParam(LayerEditor.StrokeParam stroke) {
        if (!isValid()) return;
        LayerEditor.setStrokeParam(handle, stroke);
    }

    public void setVipLayer(String layerId, boolean isVip) {
        if (!isValid()) return;
        LayerEditor.setVipLayer(handle, layerId, isVip);
    }

    public void setLayerLock(String layerId, boolean isLock) {
        if (!isValid()) return;
        LayerEditor.setLayerLock(handle, layerId, isLock);
    }

    public void setRestorePath(String path) {
        if (!isValid()) return;
        LayerEditor.setRestorePath(handle, path);
    }

    public void setShadowParam(LayerEditor.ShadowParam shadowParam) {
        if (!isValid()) return;
        LayerEditor.setShadowParam(handle, shadowParam);
    }

    /**
     * The arguments reach the native call in a different order than they appear here: the layer
     * type's kuruValue comes first, then maxCount. A null layerType throws after the guard.
     */
    public void setLayerItemMaxCount(int maxCount, @NotNull LayerType layerType) {
        if (!isValid()) return;
        LayerEditor.setMaxStamp(handle, layerType.kuruValue, maxCount);
    }

    public void setShouldDimResources(boolean onOff) {
        if (!isValid()) return;
        LayerEditor.setShouldDimResources(handle, onOff);
    }

    public void setPreviewTransform(float previewScale, float offsetX, float offsetY) {
        if (!isValid()) return;
        LayerEditor.setPreviewTransform(handle, previewScale, offsetX, offsetY);
    }

    public void setShouldSaveThumbnailJson(boolean onOff) {
        if (!isValid()) return;
        LayerEditor.setShouldSaveThumbnailJson(handle, onOff);
    }

    public void setProjectThumbnailSize(int size) {
        if (!isValid()) return;
        LayerEditor.setProjectThumbnailSize(handle, size);
    }

    public void setSelectiveAdjustVisible(boolean visible) {
        if (!isValid()) return;
        LayerEditor.setSelectiveAdjustVisible(handle, visible);
    }

    public void setPaddingForFrameBase(int horizontal, int vertical) {
        if (!isValid()) return;
        LayerEditor.setPaddingForFrameBase(handle, horizontal, vertical);
    }

    /**
     * Sends the current splitToneParam field, so the caller must fill it in before calling.
     */
    public void setSplitToneParam() {
        if (!isValid()) return;
        ImageSplitToneNode.setParam(handle, splitToneParam);
    }

    public void setSmartAIMode(boolean onOff) {
        if (!isValid()) return;
        Inpaint.setSmartAIMode(handle, onOff);
    }

    /**
     * The PersonalBeauty setters below are keyed by face or tracking id. They neither pass the
     * handle nor check isValid(), so they run even when the guarded setters would return early.
     */
    public void setRetouchBeauty(int faceId, RetouchParam p) {
        PersonalBeauty.setRetouchBeauty(faceId, p);
        KaleLogging.P_LOG.debug("=== setRetouchBeautyParam ===");
    }

    public void setSkinLutParam(int faceId, @NotNull SkinLutParam p) {
        PersonalBeauty.setSkinLutParam(faceId, p);
        KaleLogging.P_LOG.debug("=== setRetouchBeautyParam ===");
    }
    public void setSkinSmoothPercent(int trackingId, float smoothFactor) {
        PersonalBeauty.setSkinSmoothPercentOnPerson(trackingId, smoothFactor);
        KaleLogging.P_LOG.debug("=== setSkinSmoothPercent ===");
    }

    public void setSkinToneBlanacePercent(int trackingId, float factor) {
        PersonalBeauty.setSkinToneBalancePercentOnPerson(trackingId, factor);
        KaleLogging.P_LOG.debug("=== setSkinToneBlanacePercent ===");
    }

    public void setRemoveBlemish(int trackingId, boolean removeBlemish) {
        PersonalBeauty.setRemoveBlemishOnPerson(trackingId, removeBlemish);
        KaleLogging.P_LOG.debug("=== setRemoveBlemish ===");
    }

    public void setOilRemoverPercent(int trackingId, float remover) {
        PersonalBeauty.setOilRemoverPercentOnPerson(trackingId, remover);
        KaleLogging.P_LOG.debug("=== setOilRemovePercent ===");
    }

    public void setPersonal3dBeautyMarkByPath(int trackingId, String path, float rotate, float scale, int markType, boolean faceTracking) {
        PersonalBeauty.set3dBeautyMarkOnPersonByPath(trackingId, path, rotate, scale, markType, faceTracking);
        KaleLogging.P_LOG.debug("=== set3dBeautyMarkOnPersonByPath ===");
    }

    public void setPersonalSkinBeautyMark(int trackingId, int markType, int markColor, int markDetail, boolean faceTracking) {
        PersonalBeauty.setSkinBeautyMarkOnPerson(trackingId, markType, markColor, markDetail, faceTracking);
        KaleLogging.P_LOG.debug("=== setSkinBeautyMarkOnPerson ===");
    }

    public void setPersonalSkinBeautyMarkByPath(int trackingId, String path, int markColor, int markDetail, boolean faceTracking) {
        PersonalBeauty.setSkinBeautyMarkOnPersonByPath(trackingId, path, markColor, markDetail, faceTracking);
        KaleLogging.P_LOG.debug("=== setSkinBeautyMarkOnPersonByPath ===");
    }

    /**
     * Only the enum's kuruValue crosses to the native side. A null brushType throws once the guard
     * has passed.
     */
    public void setStickerTypeMaskBrushType(CustomMaskBrushType brushType, boolean isDivisionMode) {
        if (!isValid()) return;
        LayerEraserNode.setStickerTypeMaskBrushType(handle, brushType.kuruValue, isDivisionMode);
    }

    public void setLipLutMaskPathById(long handle, int lutType) {
        if (!isValid(handle)) return;
        MakeupNode.setLipLutMaskPathById(handle, lutType);
    }

    /**
     * isValid() is checked at call time. The lambda captures this and reads the handle field only
     * when it finally runs.
     */
    public void setPostEditTouchDistortionParam(PostEditTouchDistortionNode.Param param) {
        if (!isValid()) return;
        // The parameter is applied once the engine is in a safe state.
        KuruEngine.runWithSafeState(() -> PostEditTouchDistortionNode.setParamBeauty(handle, param));
    }

    public void setStretchP1(float p1) {
        if (!isValid()) return;
        StretchNode.setP1(handle, p1);
    }

    public void setStretchP2(float p2) {
        if (!isValid()) return;
        StretchNode.setP2(handle, p2);
    }

    public void setStretchP3(float p3) {
        if (!isValid()) return;
        StretchNode.setP3(handle, p3);
    }

    public void setStretchScreenSize(float width, float height) {
        if (!isValid()) return;
        StretchNode.setScreenSize(handle, width, height);
    }

    public void setStretchImage(Bitmap bitmap) {
        if (!isValid()) return;
        StretchNode.setOriginalBitmap(handle, bitmap);
    }

    /**
     * Forwards to setStickerOriginalMode using the field handle.
     */
    public void setStickerOriginalModeWithOid(@NotNull String targetId, boolean useForceAspectRatio, String oid) {
        if (!isValid()) return;
        setStickerOriginalMode(handle, targetId, useForceAspectRatio, oid);
    }
}
