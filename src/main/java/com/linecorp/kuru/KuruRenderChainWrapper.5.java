package com.linecorp.kuru;

import android.graphics.Bitmap;
import android.graphics.Color;
import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import com.linecorp.kale.android.config.KaleLogging;
import com.linecorp.kale.android.filter.oasis.filter.utils.Vector4;

import org.jetbrains.annotations.NotNull;

/**
 * Java-side facade over a native render chain. Most setters return silently when isValid() is
 * false, so calls made before the chain is ready are dropped, not stored for later. Every native
 * call below receives this object's handle.
 */
public class KuruRenderChainWrapper {
    /**
     * Starts at 0 and is passed unchanged to every native call; the wrapper holds no other native
     * state.
     */
    private long handle = 0;
    /**
     * Created together with this wrapper and never replaced. Calls to it still receive this
     * wrapper's handle, so both address the same chain.
     */
    public final FoodieRenderChainWrapper foodieRenderChainWrapper = new FoodieRenderChainWrapper();

    /**
     * Read by setHslParam() and passed to the native side as it stands. Assign it before that
     * call, because nothing here gives it a value.
     */
    public ImageHSLNode.Param hslParam;

    /**
     * Each constant carries the integer the native side expects. setDetailParam sends kuruValue,
     * not ordinal(), so reordering the constants is harmless but changing a number is not.
     */
    public enum AdjustType {
        RANGE(0),
        BRIGHTNESS(1),
        CONTRAST(2),
        SATURATION(3),
        SHARPEN(4),
        HIGHLIGHT(5),
        SHADOW(6),
        TEMPERATURE(7),
        TINT(8),
        VIBRANCE(9),
        HUE(10),
        BRILLIANCE(11),
        CLARITY(12),
        TEXTURE(13),
        DEHAZE(14);

        public final int kuruValue;

        AdjustType(int id) {
            this.kuruValue = id;
        }

        /**
         * Linear scan over the fifteen constants. An id with no match, such as 15 or -1, returns
         * null rather than throwing, so callers must check for null before passing the result on.
         */
        public static AdjustType fromId(int id) {
            for (AdjustType t : AdjustType.values()) {
                if (t.kuruValue == id) {
                    return t;
                }
            }
            return null;
        }
    }

    public static class EyeBeautyParam {
        public float whiten = 0f;
        public float detail = 0f;

        /**
         * Restores the same zero state the field initializers give a new instance.
         */
        public void reset() {
            this.detail = 0f;
            this.whiten = 0f;
        }
    }

    public static class FoundationParam {
        public float strength = 0f;
        public String lutPath = "";

        /**
         * The path goes back to the empty string, not null, which matches the initial value.
         */
        public void reset() {
            this.strength = 0f;
            this.lutPath = "";
        }
    }

    public static class FaceRotationParam {
        public float degreeYaw = 0f;
        public float degreePitch = 0f;
        public float degreeRoll = 0f;

        public void clear() {
            degreeYaw = 0f;
            degreePitch = 0f;
            degreeRoll = 0f;
        }
    }

    /**
     * Java overload resolution separates the pairs here. A long first argument reaches the native
     * method directly, while a wrapper first argument goes through the isValid() guard.
     */
    public static class SkinLutNode {
        protected static native void setSkinLutPath(long handle, String customLutPath, String sceneOriginLutPath);

        protected static native void setOnlySkinLutPath(long handle, String customLutPath);

        public static native void setCustomSkinLutPath(long handle, String customSkinLutPath);

        public static native void pushSkinLutStrengthStep(long handle);

        /**
         * Sends both the custom and the scene-origin LUT path, and does nothing if the wrapper is
         * not valid.
         */
        public static void setSkinLutPath(KuruRenderChainWrapper wrapper, String customLutPath, String sceneOriginLutPath) {
            if (wrapper.isValid()) {
                setSkinLutPath(KuruRenderChainWrapper.handleOf(wrapper), customLutPath, sceneOriginLutPath);
            }
        }

        /**
         * The two-argument form goes to setOnlySkinLutPath, which takes only the custom path and
         * sends no scene-origin path.
         */
        public static void setSkinLutPath(@NonNull KuruRenderChainWrapper wrapper, String customSkinLutPath) {
            if (wrapper.isValid()) {
                setOnlySkinLutPath(KuruRenderChainWrapper.handleOf(wrapper), customSkinLutPath);
            }

        }
    }

    public static class ImageCurvesNode {
        public static native void setCurveArrays(long handle, byte[] byteArray);

        public static native void clear(long handle);
    }

    public static class BodyBeautifyNode {
        public static native void setParam(long handle, int index, float value);

        public static native void setResultSize(long handle, int width, int height);

        /**
         * Takes no handle, so the image mode it sets is not tied to any one wrapper's chain.
         */
        public static native void setImageMode(boolean isImageMode);

        /**
         * Also takes no handle.
         */
        public static native void requestFrameUpdate();

        public static native void setBackgroundFixOn(long handle, boolean b);

        public static native void setBodyMeshOn(long handle, boolean b);
    }

    protected static class Firm {
        protected static native void setBrushScale(long handle, float scale);

        protected static native void setMinMaxBrushRatio(long handle, float min, float max);

        protected static native void undo(long handle);

        protected static native void redo(long handle);

        protected static native boolean isUndoable(long handle);

        protected static native boolean isRedoable(long handle);

        protected static native void retryAutoFirm(long handle);

        protected static native void cancelAutoFirm(long handle);

        protected static native void setAutoFirmStrength(long handle, float strength);
    }

    public static class CloneNode {

        protected static native void setMode(long handle, int mode);

        protected static native void setBrushScale(long handle, float scale);

        protected static native float[] getClonePos(long handle);

        protected static native void setClonePos(long handle, float x, float y);

        protected static native void undo(long handle);

        protected static native void redo(long handle);

        protected static native boolean isUndoable(long handle);

        protected static native boolean isRedoable(long handle);

        protected static native void setBrushOpacity(long handle, float brushOpacity);

        protected static native void setBrushHardness(long handle, float brushHardness);

        protected static native int getCurrentMode(long handle);
    }

    public static class HairMaskBrushNode {
        protected static native void undo(long handle);

        protected static native void redo(long handle);

        protected static native boolean isUndoable(long handle);

        protected static native boolean isRedoable(long handle);

        protected static native void reset(long handle);

        protected static native void setBrushScale(long handle, float scale);

        protected static native void setEraserMode(long handle, boolean enabled);
    }

    public static class HairSmoothNode {
        protected static native float getIntensity(long handle);

        protected static native void setIntensity(long handle, float intensity);
    }

    public void setIgnoreTouch(boolean ignore) {
        if (!isValid()) {
            return;
        }
        LayerEditor.setIgnoreTouch(handle, ignore);
    }

    public void setCurveArrays(byte[] byteArray) {
        if (!isValid()) {
            return;
        }
        ImageCurvesNode.setCurveArrays(handle, byteArray);
    }

    public void setHslParam() {
        if (!isValid()) {
            return;
        }
        ImageHSLNode.setParam(handle, hslParam);
    }

    /**
     * The enum's integer id is sent, not its ordinal. A null type, which fromId returns for
     * unknown ids, throws NullPointerException here once the validity check passes.
     */
    public void setDetailParam(AdjustType kuruValue, float value) {
        if (!isValid()) {
            return;
        }
        LayerEditor.setDetailParam(handle, kuruValue.kuruValue, value);
    }

    public void setBorderOutLine(boolean enable) {
        setBorderOutline(handle, enable);
    }

    /**
     * Each 0–255 channel is scaled to 0..1. For example, 0xFFFF8000 gives r=1.0, g≈0.502 and
     * b=0.0. Alpha is dropped, so only the RGB channels reach the outline.
     */
    public void setBorderOutLineColor(@ColorInt int color) {
        setBorderOutlineColor(handle,
                (Color.red(color)) / 255.f,
                (Color.green(color)) / 255.f,
                (Color.blue(color)) / 255.f);
    }

    /**
     * Unlike the outline colour, alpha is forwarded too. For example, 0x80FFFFFF gives a≈0.502 and
     * r=g=b=1.0.
     */
    public void setImageSegEditorBgColor(@ColorInt int color) {
        if (!isValid()) {
            return;
        }
        ImageSeg.setEditorBgColor(handle,
                (Color.red(color)) / 255.f,
                (Color.green(color)) / 255.f,
                (Color.blue(color)) / 255.f,
                (Color.alpha(color)) / 255.f);
    }

    public void setBackgroundPadding(int right, int bottom, boolean isAnimate) {
        if (!isValid()) {
            return;
        }
        LayerEditor.setPadding(handle, right, bottom);
    }

    public void setBrushSize(float size) {
        if (!isValid()) {
            return;
        }
        FineTuneNode.setBrushSize(handle, size);
    }

    public void setBrushFeather(float value) {
        if (!isValid()) {
            return;
        }
        FineTuneNode.setBrushFeather(handle, value);
    }

    public void setBrushStrokeAlpha(float value) {
        if (!isValid()) {
            return;
        }
        FineTuneNode.setBrushStrokeAlpha(handle, value);
    }

    public void setFineTuneMode(int mode) {
        if (!isValid()) {
            return;
        }
        FineTuneNode.setFineTuneMode(handle, mode);
    }

    public void setBGSeparationInpaintModelSize(int modelSize) {
        if (!isValid()) {
            return;
        }
        BGSeparationNode.setInpaintModelSize(handle, modelSize);
    }

    public void setBGSeparationBrushImageSegMask() {
        if (!isValid()) {
            return;
        }
        BGSeparationNode.setBrushImageSegMask(handle);
    }

    /**
     * Returns false both when the wrapper is not valid and when the native call reports false, so
     * callers cannot tell these cases apart.
     */
    public boolean setBGSeparationInitialMask(boolean isInvert, Bitmap inputMaskBitmap, String inputMaskPath) {
        if (!isValid()) {
            return false;
        }
        return BGSeparationNode.setInitialMask(handle, isInvert, inputMaskBitmap, inputMaskPath);
    }

    public void setBGSeparationPositionGizmoImage(Bitmap tempBitmapModalMask, Bitmap bluredBitmapBackground) {
        if (!isValid()) {
            return;
        }
        BGSeparationNode.setPositionGizmoImage(handle, tempBitmapModalMask, bluredBitmapBackground);
    }

    public void setBGSeparationSubjectSelected(boolean isSubjectSelected) {
        if (!isValid()) {
            return;
        }
        BGSeparationNode.setSubjectSelected(handle, isSubjectSelected);
    }

    public void setBGSeparationInpaintOn(boolean enable) {
        if (!isValid()) {
            return;
        }
        BGSeparationNode.setInpaintOn(handle, enable);
    }

    public void setBGSeparationOutlineOn(boolean enable) {
        if (!isValid()) {
            return;
        }
        BGSeparationNode.setOutlineOn(handle, enable);
    }

    public void setBGSeparationOutlineType(int type) {
        if (!isValid()) {
            return;
        }
        BGSeparationNode.setOutlineType(handle, type);
    }

    public void setBGSeparationOutlineSize(float size) {
        if (!isValid()) {
            return;
        }
        BGSeparationNode.setOutlineSize(handle, size);
    }

    public void setBGSeparationOutlineColor(float r, float g, float b) {
        if (!isValid()) {
            return;
        }
        BGSeparationNode.setOutlineColor(handle, r, g, b);
    }

    public void setBGSeparationOutlineDistance(float distance) {
        if (!isValid()) {
            return;
        }
        BGSeparationNode.setOutlineDistance(handle, distance);
    }

    public void setBGSeparationOutlineDirection(float direction) {
        if (!isValid()) {
            return;
        }
        BGSeparationNode.setOutlineDirection(handle, direction);
    }

    /**
     * Both sizes go to a native method named for a min/max brush ratio, with the same values and
     * the same order.
     */
    public void setBGSeparationInpaintBrushMinMaxSize(float brushMinSize, float brushMaxSize) {
        if (!isValid()) {
            return;
        }
        BGSeparationNode.setInpaintMinMaxBrushRatio(handle, brushMinSize, brushMaxSize);
    }

    public void setBGSeparationBehindSubjectTemplateMode(boolean enabled) {
        if (!isValid()) {
            return;
        }
        BGSeparationNode.setBehindSubjectTemplateMode(handle, enabled);
    }

    public void setBGSeparationInpaintBrushScale(float scale) {
        if (!isValid()) {
            return;
        }
        BGSeparationNode.setInpaintBrushScale(handle, scale);
    }

    public void setDrawShapeType(int id) {
        if (!isValid()) {
            return;
        }
        DrawShapeNode.setShapeType(handle, id);
    }

    public void setDrawShapeRound(float value) {
        if (!isValid()) {
            return;
        }
        DrawShapeNode.setRound(handle, value);
    }

    public void setDrawShapeDotRate(float rate) {
        if (!isValid()) {
            return;
        }
        DrawShapeNode.setDotRate(handle, rate);
    }

    public void setDrawShapeColor(float r, float g, float b) {
        if (!isValid()) {
            return;
        }
        DrawShapeNode.setColor(handle, r, g, b);
    }

    public void setDrawShapeThickness(float t) {
        if (!isValid()) {
            return;
        }
        DrawShapeNode.setThickness(handle, t);
    }

    public void setDrawShapeFilled(boolean isFilled) {
        if (!isValid()) {
            return;
        }
        DrawShapeNode.setFilled(handle, isFilled);
    }

    public void setCollageCutPathList(@NotNull String[] inputPaths, @NonNull String[] outputPaths) {
        if (!isValid()) {
            return;
        }
        LayerEditor.setCollageCutPathList(handle, inputPaths, outputPaths);
    }

    public void setBodyBeautyBackgroundFixOn(boolean b) {
        BodyBeautifyNode.setBackgroundFixOn(handle, b);
    }

    public void setBodyBeautyResultSize(int width, int height) {
        BodyBeautifyNode.setResultSize(handle, width, height);
    }

    public void setBodyBeautyParams(int index, float value) {
        BodyBeautifyNode.setParam(handle, index, value);
    }

    public void setBodyMeshOn(boolean b) {
        BodyBeautifyNode.setBodyMeshOn(handle, b);
    }

    /**
     * Body-beauty image mode is global on the native side, because the call below passes no
     * handle.
     */
    public void setImageModeForBodyBeauty(boolean isImageMode) {
        BodyBeautifyNode.setImageMode(isImageMode);
    }

    public void setBackgroundPath(String path, boolean isLeftBackground) {
        if (!isValid()) {
            return;
        }
        foodieRenderChainWrapper.setBackgroundPath(handle, path, isLeftBackground);
    }

    public void setBlurStrength(float value) {
        if (!isValid()) {
            return;
        }
        ImageSeg.setBlurStrength(handle, value);
    }

    public void setBlurTouchable(boolean isBlurTouchable) {
        if (!isValid()) {
            return;
        }
        foodieRenderChainWrapper.setBlurTouchable(handle, isBlurTouchable);
    }

    public void setFrameEditMode(boolean isOn) {
        if (!isValid()) {
            return;
        }
        LayerEditor.setFrameEditMode(handle, isOn);
    }

    /**
     * Sent by face id through PersonalBeauty, with no handle, so it runs whether or not this
     * wrapper is valid. The log line is written after the call returns.
     */
    public void setEyeBeautyParam(int id, EyeBeautyParam param) {
        KuruRenderChainWrapper.PersonalBeauty.setEyeBeautyParam(id, param);

        KaleLogging.P_LOG.a("=== setEyeBeautyParam ===");
    }

    public void setFaceRotationParam(int id, @NotNull FaceRotationParam param) {
        KuruRenderChainWrapper.PersonalBeauty.setFaceRotationParam(id, param);

        KaleLogging.P_LOG.a("=== setFaceRotationParam ===");
    }

    public void setFoundationParam(int id, FoundationParam param) {
        KuruRenderChainWrapper.PersonalBeauty.setFoundationParam(id, param);

        KaleLogging.P_LOG.a("=== setFoundationParam ===");
    }

    public void setFirmBrushScale(float scale) {
        if (!isValid()) {
            return;
        }
        Firm.setBrushScale(handle, scale);
    }

    public void setFirmBrushMinMaxSize(float min, float max) {
        if (!isValid()) {
            return;
        }
        Firm.setMinMaxBrushRatio(handle, min, max);
    }

    public void setCloneMode(int mode) {
        if (!isValid()) {
            return;
        }
        CloneNode.setMode(handle, mode);
    }

    /**
     * Both coordinates are forwarded unchanged; no clamping or scaling happens on the Java side.
     */
    public void setClonePos(float normalizedX, float normalizedY) {
        if (!isValid()) {
            return;
        }
        CloneNode.setClonePos(handle, normalizedX, normalizedY);
    }

    public void setCloneBrushScale(float scale) {
        if (!isValid()) {
            return;
        }
        CloneNode.setBrushScale(handle, scale);
    }

    public void setCloneBrushOpacity(float opacity) {
        if (!isValid()) {
            return;
        }
        CloneNode.setBrushOpacity(handle, opacity);
    }

    public void setCloneBrushHardness(float hardness) {
        if (!isValid()) {
            return;
        }
        CloneNode.setBrushHardness(handle, hardness);
    }

    public void setEraserBrushFeather(float feather) {
        if (!isValid()) {
            return;
        }
        LayerEditor.setEraserBrushFeather(handle, feather);
    }

    public void setEraserBrushIntensity(float intensity) {
        if (!isValid()) {
            return;
        }
        LayerEditor.setEraserBrushIntensity(handle, intensity);
    }

    /**
     * The preview-mode flag travels with the value, so the preview and non-preview brushes can
     * each hold their own stroke alpha.
     */
    public void setEraserBrushStrokeAlpha(boolean isPreviewMode, float strokeAlpha) {
        if (!isValid()) {
            return;
        }
        LayerEraserNode.setStickerTypeMaskBrushStrokeAlpha(handle, isPreviewMode, strokeAlpha);
    }

    public void setEraserFeatureOn(boolean onScale) {
        if (!isValid()) {
            return;
        }
        LayerEraserNode.setFeatureOn(handle, onScale);
    }

    public void setEraserFeatureOff(boolean isPreviewMode, boolean offScale) {
        if (!isValid()) {
            return;
        }
        LayerEraserNode.setFeatureOff(handle, isPreviewMode, offScale);
    }

    public void setEraserBrushScale(boolean isPreviewMode, float scale) {
        if (!isValid()) {
            return;
        }
        LayerEraserNode.setStickerTypeMaskBrushScale(handle, isPreviewMode, scale);
    }

    public void setEraserAlpha(float eraserAlpha) {
        if (!isValid()) {
            return;
        }
        ImageSeg.setEraserAlpha(handle, eraserAlpha);
    }

    public void setBrushScaleHairMaskBrush(float scale) {
        if (!isValid()) {
            return;
        }
        HairMaskBrushNode.setBrushScale(handle, scale);
    }

    public void setEraserModeHairMaskBrush(boolean enabled) {
        if (!isValid()) {
            return;
        }
        HairMaskBrushNode.setEraserMode(handle, enabled);
    }

    public void setIntensityHairSmooth(float intensity) {
        if (!isValid()) {
            return;
        }
        HairSmoothNode.setIntensity(handle, intensity);
    }

    public void setBrushBlurStrength(boolean isPreviewMode, float blurStrength) {
        if (!isValid()) {
            return;
        }
        LayerEraserNode.setStickerTypeMaskBrushBlurStrength(handle, isPreviewMode, blurStrength);
    }

    public void setCutoutMinMaxBrushRatio(float brushMinSize, float brushMaxSize) {
        if (!isValid()) {
            return;
        }
        ImageSeg.setMinMaxBrushRatio(handle, brushMinSize, brushMaxSize);
    }

    public void setCutoutBrushFeather(float feather) {
        if (!isValid()) {
            return;
        }
        ImageSeg.setBrushFeather(handle, feather);
    }

    public void setBrushAlpha(float alpha) {
        if (!isValid()) {
            return;
        }
        ImageSeg.setBrushAlpha(handle, alpha);
    }

    /**
     * Scales RGB from 0–255 to 0..1 and drops alpha, the same as the border outline colour.
     */
    public void setCutoutShapeCutLineColor(@ColorInt int color) {
        if (!isValid()) {
            return;
        }
        ImageSeg.setCutoutShapeCutLineColor(handle,
                Color.red(color) / 255.f,
                Color.green(color) / 255.f,
                Color.blue(color) / 255.f);
    }

    public void setLayerEditorPreviewMode(boolean isOn) {
        if (!isValid()) {
            return;
        }
        LayerEditor.setPreviewMode(handle, isOn);
    }

    public void setLayerItemAlpha(@FloatRange(from = 0, to = 1) float alpha, @NotNull LayerType type) {
        if (!isValid()) {
            return;
        }
        LayerEditor.setAlpha(handle, type.kuruValue, alpha);
    }

    public void setLayerEditorEditMode(int mode) {
        if (!isValid()) {
            return;
        }
        LayerEditor.setEditMode(handle, mode);
    }

    public void setCutoutSmartAIMask(Bitmap aiMask) {
        if (!isValid()) {
            return;
        }
        ImageSeg.setSmartAIMask(handle, aiMask);
    }

    /**
     * The whole array is handed over in one native call, with no per-element checks here.
     */
    public void setCutoutSmartAIMasks(Bitmap[] cutoutImageMask) {
        if (!isValid()) {
            return;
        }
        ImageSeg.setSmartAIMasks(handle, cutoutImageMask);
    }

    public void setFrameFit() {
        if (!isValid()) {
            return;
        }
        LayerEditor.setFrameFit(handle);
    }

    public void setFrameFill() {
        if (!isValid()) {
            return;
        }
        LayerEditor.setFrameFill(handle);
    }

    public void setCustomSkinLutPath(String customLutPath) {
        if (!isValid()) {
            return;
        }
        SkinLutNode.setCustomSkinLutPath(handle, customLutPath);
    }

    /**
     * Returns false without calling native code when the wrapper is not valid. Otherwise the
     * native result is returned as is.
     */
    public boolean setDistortionBGSeparation(boolean isOn, boolean isInvert, Bitmap modalMask) {
        if (!isValid()) {
            return false;
        }
        return LayerEditor.setDistortionBGSeparation(handle, isOn, isInvert, modalMask);
    }

    /**
     * Goes to the touch-beauty restore strength on the same handle; the distortion name is only
     * this method's name.
     */
    public void setDistortionRestoreStrength(float value) {
        if (!isValid()) {
            return;
        }
        setTouchBeautyRestoreStrength(handle, value);
    }

    public void setDistortionDragStrength(float intensity) {
        if (!isValid()) {
            return;
        }
        setTouchBeautyDragStrength(handle, intensity);
    }

    public void setInpaintBrushColor(float r, float g, float b, float a) {
        if (!isValid()) {
            return;
        }
        Inpaint.setBrushColor(handle, r, g, b, a);
    }

    public void setInpaintBrushMinMaxSize(float brushMinSize, float brushMaxSize) {
        if (!isValid()) {
            return;
        }
        Inpaint.setMinMaxBrushRatio(handle, brushMinSize, brushMaxSize);
    }

    public void setInpaintBrushScale(float scale) {
        if (!isValid()) {
            return;
        }
        Inpaint.setBrushScale(handle, scale);
    }

    public void setInpaintModelSize(int modelSize) {
        if (!isValid()) {
            return;
        }
        Inpaint.setModelSize(handle, modelSize);
    }

    public void setLayerEditorBrushScale(float scale) {
        if (!isValid()) {
            return;
        }
        LayerEditor.setBrushScale(handle, scale);
    }

    /**
     * The layer type goes through as its integer kuruValue, in front of min and max.
     */
    public void setLayerEditorMinMaxBrushRatio(float min, float max, @NotNull LayerType type) {
        if (!isValid()) {
            return;
        }
        LayerEditor.setMinMaxBrushRatio(handle, type.kuruValue, min, max);
    }

    public void setLayerItemBlendType(int id, @NotNull LayerType type) {
        if (!isValid()) {
            return;
        }
        LayerEditor.setBlendMode(handle, type.kuruValue, id);
    }

    /**
     * The int colour is split into RGB scaled to 0..1 and its alpha is dropped. For example,
     * 0xFF00FF00 gives r=0, g=1.0 and b=0.
     */
    public void setLayerEditorRotationSnapColor(int color, @NotNull LayerType type) {
        if (!isValid()) {
            return;
        }
        LayerEditor.setRotationSnapColor(handle, type.kuruValue,
                Color.red(color) / 255.f,
                Color.green(color) / 255.f, Color.blue(color) / 255.f);
    }

    /**
     * Always targets the STAMP layer type, whatever layer the caller is working on.
     */
    public void setLayerEditorBackgroundBitmap(Bitmap bitmap, boolean isDarklingMode) {
        if (!isValid()) {
            return;
        }
        LayerEditor.setBackgroundBitmap(handle, LayerType.STAMP.kuruValue, bitmap, isDarklingMode);
    }

    /**
     * Reads v[0] to v[3] in order, so color must be non-null and hold at least four components, or
     * an exception is thrown.
     */
    public void setLayerEditorBackgroundColor(Vector4 color) {
        if (!isValid()) {
            return;
        }
        LayerEditor.setBackgroundColor(handle, color.v[0], color.v[1], color.v[2], color.v[3]);
    }

    public void setCurvesJsonStr(String jsonStr) {
        if (!isValid()) {
            return;
        }
        LayerEditor.setCurvesJsonStr(handle, jsonStr);
    }

    public void setImageCurvesVisible(boolean isPreviewModeOn) {
        if (!isValid()) {
            return;
        }
        LayerEditor.setCurvesVisible(handle, isPreviewModeOn);
    }

    public void setImageHSLVisible(boolean isPreviewModeOn) {
        if (!isValid()) {
            return;
        }
        LayerEditor.setHSLVisible(handle, isPreviewModeOn);
    }

    public void setImageSplitToneVisible(boolean isOn) {
        if (!isValid()) {
            return;
        }
        LayerEditor.setSplitToneVisible(handle, isOn);
    }

    public void setEnabledGizmoButtons(boolean isOn) {
        if (!isValid()) {
            return;
        }
        LayerEditor.setEnabledGizmoButtons(handle, isOn);
    }

    /**
     * Applies through CollageEditor and not LayerEditor, though the call shares the same handle.
     */
    public void setCollageSaveMaxSize(int target) {
        if (!isValid()) {
            return;
        }
        CollageEditor.setMaxSaveSizeStrip(handle, target);
    }
    public void setBatchMode(boolean isBatchOn) {
        if (!isValid()) {
            return;
        }
        LayerEditor.setBatchEditMode(handle, isBatchOn);
    }

    public void setFillParam(LayerEditor.FillParam fillParam) {
        if (!isValid()) {
            return;
        }
        LayerEditor.setFillParam(handle, fillParam);
    }

    public void setIsModalOpened(boolean isModalOpened) {
        if (!isValid()) {
            return;
        }
        LayerEditor.setIsModalOpened(handle, isModalOpened);
    }

    public void setEnabledCollageGizmos(boolean isOn) {
        if (!isValid()) {
            return;
        }
        CollageEditor.setEnabledGizmos(handle, isOn);
    }

    /**
     * The native argument order differs from this parameter list. blendTexturePath and blurLevel
     * come before overlayPath and overlayColor, and each Vector4 expands into four floats. Keep
     * this order when editing either side.
     */
    public void setBackgroundFrame(int backgroundType,
                                   int baseColor,
                                   boolean apply,
                                   Vector4 startColor,
                                   String overlayPath,
                                   int overlayColor,
                                   String blendTexturePath,
                                   float blurLevel,
                                   Vector4 patternColor,
                                   float option,
                                   String noise,
                                   String pattern) {
        if (!isValid()) {
            return;
        }
        // Only blendTexturePath is replaced by "" when null. overlayPath, noise and pattern are
        // passed exactly as given, including null.
        if (blendTexturePath == null) {
            blendTexturePath = "";
        }
        // startColor and patternColor are dereferenced here, so a null or a vector shorter than
        // four components throws before the native call.
        LayerEditor.setBackgroundFrame(handle, backgroundType, baseColor, apply,
                startColor.v[0], startColor.v[1], startColor.v[2], startColor.v[3],
                blendTexturePath, blurLevel, overlayPath, overlayColor,
                patternColor.v[0], patternColor.v[1], patternColor.v[2], patternColor.v[3],
                option, noise, pattern
        );
    }
}
