package com.linecorp.kuru;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import com.linecorp.kale.android.camera.shooting.sticker.BlendType;
import com.linecorp.kale.android.filter.oasis.filter.utils.Vector3;
import com.linecorp.kuru.data.EffectRenderCommand;
import com.linecorp.kuru.data.FilterRenderCommand;
import com.linecorp.kuru.data.FrameRenderCommand;
import com.linecorp.kuru.data.LayerItemStyleInfo;
import com.linecorp.kuru.data.SelectedLayerInfo;

/**
 * Each native method here binds to a JNI symbol built from the package, the nested class and the
 * method name. Renaming or moving any of them breaks linkage at call time, not at compile time.
 * Calls made before the native library is loaded throw UnsatisfiedLinkError.
 */
public class KuruRenderChainWrapper {

    // Auto adjust
    public static class ImageAutoAdjustParam {
        /**
         * The native side receives this object itself rather than separate numbers. Renaming or
         * retyping these fields can break it with no compile error. Every field starts at 0.0f.
         */
        public float brightness = 0.0f;
        public float contrast = 0.0f;
        public float saturation = 0.0f;
        public float highlights = 0.0f;
        public float brilliance = 0.0f;
        public float temperature = 0.0f;

        /**
         * Uses exact float equality, so a value like 1e-7f counts as non-zero. -0.0f compares
         * equal to 0.0f and passes. A NaN in any field makes this return false.
         */
        public boolean isAllZero() {
            return brightness == 0.0f &&
                    contrast == 0.0f &&
                    saturation == 0.0f &&
                    highlights == 0.0f &&
                    brilliance == 0.0f &&
                    temperature == 0.0f;
        }
    }

    /**
     * Every call takes the render chain handle as its first argument. These methods are protected
     * static, so only subclasses and classes in this package can reach them.
     */
    public static class AutoAdjust {
        protected static native void setAutoAdjust(long renderChain, boolean autoAdjust);

        protected static native void trackImageAutoAdjust(long renderChain, ImageAutoAdjustParam param);

        protected static native int trackVideoAutoAdjust(long renderChain, ImageAutoAdjustParam param, Bitmap image);

        protected static native boolean isLastCommandAutoAdjust(long renderChain);

        protected static native boolean hasAutoAdjustCommand(long renderChain);

        protected static native boolean getCurrAutoAdjustState(long renderChain);
    }

    // Layer editor
    public static class LayerEditor {

        /**
         * The fbo and cat strings are handed to native code unchanged.
         */
        protected static native void addFilter(long renderChain, String fbo, String cat, String effectId, String fileFullPath, boolean isRandomNumberOid, boolean shouldResArrange);

        protected static native void setSelectedFilter(long renderChain, String effectId);

        protected static native void deleteFilter(long renderChain, String effectId);

        protected static native void addEffect(long renderChain, String fbo, String cat, String[] effectFullPath, String configName, String variation);

        protected static native void deleteEffect(long renderChain, String effectId);

        protected static native void setSelectedEffect(long renderChain, String effectId);

        protected static native void setDetailParam(long renderChain, int detail_param_name, float detail_param);

        protected static native float getDetailParam(long renderChain, int detail_param_name);

        protected static native void deselectStamp(long renderChain);

        protected static native void setEditMode(long renderChain, int editTool);

        protected static native float[] getBgResolution(long renderChain);

        protected static native String[] getLayerList(long renderChain);

        protected static native String[] getLayerListWithGroupElements(long renderChain);

        protected static native String[] getStampList(long renderChain);

        /**
         * The caller supplies the PointF to receive the result, and the method also declares a
         * PointF return.
         */
        protected static native PointF getStampSize(long renderChain, int absoluteIndex, PointF out, String fbo);

        protected static native void getSelectedLayerInfo(long renderChain, SelectedLayerInfo out);

        protected static native String getCurrentGroupOid(long renderChain);

        protected static native int getGroupCount(long renderChain);

        protected static native int getGroupElementCount(long renderChain, String group);

        protected static native void getSelectedLayerItemStyleInfo(long renderChain, LayerItemStyleInfo out);

        protected static native boolean isLayerLock(long renderChain, String layerOid);

        protected static native void getLayerItemStyleInfo(long renderChain, String layerOid, LayerItemStyleInfo out);

        protected static native String getLayerItemExtraData(long renderChain, String layerOid);

        protected static native int getLayerType(long renderChain, String layerOid);

        protected static native boolean getHSLVisible(long renderChain);

        protected static native boolean getCurvesVisible(long renderChain);

        protected static native String getCurrentCurvesJsonStr(long renderChain);

        protected static native boolean getSplitToneVisible(long renderChain);

        protected static native void setSplitToneVisible(long renderChain, boolean splitToneVisible);

        protected static native void setCurvesJsonStr(long renderChain, String curveParamsJsonStr);

        protected static native void setHSLVisible(long renderChain, boolean hslVisible);

        protected static native void setCurvesVisible(long renderChain, boolean curvesVisible);

        protected static native boolean getSelectiveAdjustVisible(long renderChain);

        protected static native void setSelectiveAdjustVisible(long renderChain, boolean selectiveAdjustVisible);

        protected static native float getAlpha(long renderChain, int absoluteIndex);

        protected static native void setAlpha(long renderChain, int absoluteIndex, float alpha);

        protected static native int getBlendMode(long renderChain, int absoluteIndex);

        protected static native void setBlendMode(long renderChain, int absoluteIndex, int ordinal);

        protected static native int getAbsoluteStampCount(long renderChain);

        protected static native boolean isSourcePhotoCutout(long renderChain);

        protected static native EffectRenderCommand getCurrEffectCommand(long renderChain, String fbo, EffectRenderCommand out);

        protected static native FilterRenderCommand getCurrFilterCommand(long renderChain, String fbo, FilterRenderCommand out);

        protected static native FrameRenderCommand getCurrFrameEditCommand(long renderChain, FrameRenderCommand out);

        protected static native void updateOriginalImage(long renderChain);

        protected static native Bitmap getBackgroundBitmap(long renderChain);

        protected static native boolean isUndoableStickerStyle(long renderChain);

        protected static native boolean isRedoableStickerStyle(long renderChain);

        protected static native boolean isCurrStickerStyleAutoAdjust(long renderChain);

        /**
         * A single call takes separate holders for the style and for each of its shadow, stroke,
         * fill and detail parts. Callers must pass all five holders.
         */
        protected static native StyleParam getCurrStickerStyleParam(long renderChain, StyleParam out,
                ShadowParam outShadow, StrokeParam outStroke, FillParam outFill, ImageDetailParam outDetail);

        protected static native boolean redoStickerStyle(long renderChain);

        protected static native boolean undoStickerStyle(long renderChain);

        protected static native void cancelStyle(long renderChain);

        protected static native void confirmStyle(long renderChain);

        protected static native void setStrokeParam(long renderChain, StrokeParam strokeParam);

        protected static native StrokeParam getStrokeParam(long renderChain, StrokeParam out);

        protected static native void setShadowParam(long renderChain, ShadowParam shadowParam);

        protected static native ShadowParam getShadowParam(long renderChain, ShadowParam out);

        protected static native FillParam getFillParam(long renderChain, FillParam out);

        protected static native void setFillParam(long renderChain, FillParam fillParam);

        protected static native void disableFill(long renderChain);

        protected static native void disableShadow(long renderChain);

        protected static native void disableStroke(long renderChain);

        protected static native boolean isEnabledFill(long renderChain, String layerOid);

        protected static native boolean isEnabledShadow(long renderChain, String layerOid);

        protected static native boolean isEnabledStroke(long renderChain, String layerOid);

        protected static native void confirmGroup(long renderChain, String groupOid);

        protected static native void ungroup(long renderChain);

        protected static native void mergeLayer(long renderChain, String layerOid);

        protected static native void shouldShowGroupedGizmo(long renderChain, boolean show);

        protected static native boolean isStampFilled(long renderChain);

        protected static native void setFrameFill(long renderChain);

        protected static native void setFrameFit(long renderChain);

        protected static native boolean isMaxStamp(long renderChain);

        protected static native void setRestorePath(long renderChain, String framePath);

        protected static native boolean ableToBringToFront(long renderChain, int absoluteIndex, String fbo);

        protected static native boolean ableToSendToBack(long renderChain, int absoluteIndex, String fbo);

        protected static native void bringToFront(long renderChain, int absoluteIndex, String fbo, int order, boolean useAnimation);

        protected static native void sendToBack(long renderChain, int absoluteIndex, String fbo, int order, boolean useAnimation);

        protected static native float getBGFrameCurrScale(long renderChain);

        protected static native void enableLayer(long renderChain, String layerOid, boolean enabled);

        protected static native void fromJson(long renderChain, int versionType, String json, String backgroundPath);

        protected static native String toJson(long renderChain, int versionType, String applyInterpolation);

        protected static native void reloadBackground(long renderChain);

        protected static native boolean isDimmedResource(long renderChain, String path);

        protected static native void setShouldDimResources(long renderChain, boolean shouldDim);

        protected static native boolean hasDimmedResources(long renderChain);

        protected static native void setIgnoreTouch(long renderChain, boolean ignore);

        protected static native void setIsModalOpened(long renderChain, boolean isModalOpen);

        protected static native void setRotationSnapColor(long renderChain, int state, float r, float g, float b);

        protected static native void setProjectThumbnailSize(long renderChain, int projectThumbnailSize);

        protected static native void updateGizmos(long renderChain);

        protected static native void hideAllGizmos(long renderChain, boolean hide);

        protected static native void setMaxStamp(long renderChain, int maxStamp, int fbo_width);

        protected static native void setEraserBrushIntensity(long renderChain, float intensity);

        protected static native void setEraserBrushFeather(long renderChain, float feather);

        protected static native boolean moveLayerToBehindSubject(long renderChain, String layer, boolean applyUndoHistory, Bitmap mask, String tex_path, String name);

        protected static native boolean isBackgroundMoved(long renderChain);

        protected static native boolean hasCutoutBackground(long renderChain);

        protected static native boolean setDistortionBGSeparation(long renderChain, boolean separation, boolean applyUndoHistory, Bitmap mask);

        protected static native boolean isBackgroundSeparated(long renderChain);

        protected static native void updateScriptStamp(long renderChain, int id, String src, String fbo, String name);

        protected static native void deleteCustomFilter(long renderChain, String fbo);

        protected static native void setCollageCutPathList(long renderChain, String[] pathList, String[] styleList);

        protected static native void setShouldSaveThumbnailJson(long renderChain, boolean shouldSaveThumbnailJson);

        protected static native void setEnabledGizmoButtons(long renderChain, boolean flag);

        protected static native void setFrameEditMode(long renderChain, boolean enabled);

        protected static native void setPreviewTransform(long renderChain, float scaleVal, float transVal_x, float transVal_y);

        protected static native void showLayerPreview(long renderChain, boolean layerPreview);

        protected static native void setPreviewMode(long renderChain, boolean on);

        protected static native void setPaddingForFrameBase(long renderChain, float x, float y);

        protected static native void setPadding(long renderChain, float x, float y);

        protected static native void setBatchEditMode(long renderChain, boolean batchEditMode);

        protected static native void setPhotoPathOnTemplate(long renderChain, String photoPathOnTemplate);

        protected static native void setTemplateAddPhotoPathList(long renderChain, String[] imagePathList);

        protected static native void updateTemplateAndThumbnailJson(long renderChain, int versionType);

        protected static native void isContentsAddMode(long renderChain, boolean isContentsAddMode);

        protected static native void isTextAddMode(long renderChain, boolean isTextAddMode);

        protected static native void randomizeCollages(long renderChain);

        protected static native void randomizeCollagesImageOrder(long renderChain);

        protected static native void loadWithStaticImage(long renderChain, String oid, String name, String path);

        protected static native boolean selectFrontStamp(long renderChain);

        protected static native void selectBackgroundFrame(long renderChain);

        /**
         * The long positional list is matched to the native function by order alone. Several
         * neighbouring parameters share the float type, so swapped arguments still compile.
         */
        protected static native void setBackgroundFrame(
                long renderChain, int versionType, int scaleType, boolean layerBase,
                float bitmapScale, float bitmapAlpha, float backgroundScale, float left,
                String shaderPath, float initScale,
                String name, int shadowSize, float shadowAlpha,
                float brightness, float contrast, float saturation, float sharpness, String imagePath, String backPackPath);

        protected static native void flipLayer(long renderChain, boolean layerFilp);

        protected static native void setLayerLock(long renderChain, String layerId, boolean isLocked);

        protected static native boolean hasWatermarkLayer(long renderChain);

        protected static native void setVipLayer(long renderChain, String layerId, boolean isVip);

        protected static native void snapshotPush(long renderChain, String layer, String path, String name);

        protected static native void startDampingAnimation(long renderChain);

        protected static native void setAutoAdjust(long renderChain, String layer, boolean autoAdjust);

        protected static native void setAutoAdjustStrength(long renderChain, String layer, float strength);

        protected static native void updatePhotoLayerOnLoad(long renderChain, Bitmap bm, String oid, String path, String name);

        protected static native void updateExtraDataOnLoad(long renderChain, String layerOid, String extraData);

        protected static native void scriptStampConfirmPush(long renderChain, String script, String name);

        protected static native void textStampConfirmPush(long renderChain, String text, String fbo);

        protected static native void setBrushScale(long renderChain, float brushScale);

        protected static native float getBrushScale(long renderChain, int brushType, float brushSize);

        protected static native void setMinMaxBrushRatio(long renderChain, int brushType, float minRatio, float maxRatio);

        protected static native String getExtraData(long renderChain, String layerOid);

        protected static native void updateStampOnlyImage(long renderChain, Bitmap inputBm, String inputName);

        protected static native Bitmap getStampBitmap(long renderChain, int absoluteIndex, String fbo, boolean isDownSample, boolean forceOutputGrayMaterial);

        protected static native void updateStamp(long renderChain, int absoluteIndex, Bitmap modifiedBm, String name, String fbo, boolean ordinal, String extraData);

        protected static native Bitmap getBrushStampImage(long renderChain, String path);

        protected static native void addStamp(
                long renderChain, int layerOid, String type, String path, String name,
                float alpha, int blendMode, float scale, String extraData);

        protected static native void addStampBitmap(
                long renderChain, int layerOid, Bitmap bitmap, String type, String name,
                float alpha, int blendMode, float scale, String extraData);

        protected static native void deleteStamps(long renderChain, int absoluteIndex, String[] removeId);

        protected static native void selectStamp(long renderChain, int absoluteIndex, String fbo);

        protected static native boolean isStampEdited(long renderChain);

        protected static native void showOriginalImage(long renderChain, boolean originalImage);

        protected static native void showBackgroundOnly(long renderChain, int absoluteIndex, boolean backgroundOnly);

        protected static native boolean isLayerBehindSeparatedSubject(long renderChain, String id);

        protected static native void push(long renderChain, int absoluteIndex, String fbo);

        protected static native void getPreviewTransform(long renderChain, Vector3 result);

        protected static native void flipStamp(long renderChain, int absoluteIndex);

        protected static native void cloneStamp(long renderChain, int absoluteIndex);

        protected static native void load(long renderChain, int ImageType, String string, String fbo, boolean edit);

        protected static native void save(long renderChain, int ImageType, String string, boolean isThumb);

        protected static native void setBackground(long renderChain, int ImageType, String string, boolean isMask);

        protected static native void setBackgroundBitmap(long renderChain, int ImageType, Bitmap bitmap, boolean isMask);

        protected static native void setBackgroundColor(long renderChain, float r, float g, float b, float a);

        protected static native void stampEditUndo(long renderChain);

        protected static native void stampEditCancel(long renderChain);
        protected static native void stampEditPush(long renderChain);
        protected static native boolean stampEditIsUndoable(long renderChain);

        protected static native boolean stampEditIsRedoable(long renderChain);

        protected static native void stampEditRedo(long renderChain);

        protected static native void clear(long renderChain);

        protected static native void resetFrame(long renderChain, boolean incrementProjectCount);

        protected static native void resetEditedStamp(long renderChain);

        protected static native void toggleStampFillFit(long renderChain);

        protected static native RectF getStampRect(long renderChain, int absoluteIndex, RectF rect, String fbo);

        protected static native void setAdjustExtraData(long renderChain, String extraData);

        protected static native void fixBackgroundTransform(long renderChain, boolean fixBgTransform);

        protected static native void enableGroupMode(long renderChain, boolean isPersonal);

        protected static native void resetBackgroundScale(long renderChain);

        protected static native float getBackgroundScale(long renderChain);

        protected static native void cancelCurve(long renderChain);

        protected static native void cancelHsl(long renderChain);

        protected static native void cancelSplitTone(long renderChain);

        protected static native void deleteAdjust(long renderChain);

        protected static native void pushStickerStyle(long renderChain, int ID);

        /**
         * The array and its length travel as separate arguments. Nothing here checks that len
         * agrees with types.length.
         */
        protected static native void setAdjustVipTypes(long renderChain, int[] types, int len);

        protected static native int[] retrieveDominantColors(long renderChain, int maxCount);

        protected static native void requestDominantColors(long renderChain, int maxCount);

        protected static native void setAdjustInvisibleCount(long renderChain, int invisibleCount);

        protected static native void completeInitializationInFrameBase(long renderChain);

        /**
         * The colour is stored as three floats in 0..1, in red, green, blue order. Alpha is held
         * separately, in the alpha field.
         */
        public static class FillParam {
            /**
             * Color.rgb(float, float, float) needs API 26 or later. It returns an opaque colour
             * whose alpha is always 255, so the alpha field is not part of the result.
             */
            public int getColor() {
                return Color.rgb(color[0], color[1], color[2]);
            }

            /**
             * Only the RGB channels are kept; the alpha byte of value is dropped. For example,
             * 0xFF3366CC gives 51/255 = 0.2, 102/255 = 0.4 and 204/255 = 0.8, and getColor turns
             * these back into 0xFF3366CC.
             */
            public void setColor(int value) {
                color[0] = Color.red(value) / 255f;
                color[1] = Color.green(value) / 255f;
                color[2] = Color.blue(value) / 255f;
            }

            /**
             * setColor writes into this array in place rather than replacing it, so anyone holding
             * the array sees the new values. A replacement array needs at least three elements, or
             * getColor and setColor throw ArrayIndexOutOfBoundsException.
             */
            public float[] color = new float[]{0.0f, 0.0f, 0.0f};
            public float alpha = 1.0f;
        }

        /**
         * The line colour follows the same 0..1 float layout as FillParam.color. This class has no
         * alpha field.
         */
        public static class StrokeParam {
            public float distance = 0.0f;
            public float dashInterval = 0.0f;
            public float lineSize = 1.0f;
            /**
             * setLineColor overwrites these elements in place. The array needs at least three
             * entries.
             */
            public float[] lineColor = new float[]{0.0f, 0.0f, 0.0f};

            public int getLineColor() {
                return Color.rgb(lineColor[0], lineColor[1], lineColor[2]);
            }

            /**
             * For example, 0xFF3366CC stores 0.2, 0.4 and 0.8, and any alpha in value is dropped.
             */
            public void setLineColor(int value) {
                lineColor[0] = Color.red(value) / 255f;
                lineColor[1] = Color.green(value) / 255f;
                lineColor[2] = Color.blue(value) / 255f;
            }
        }

        /**
         * The colour uses the same three-float layout and conversion as FillParam. Opacity is held
         * apart from it, in the alpha field.
         */
        public static class ShadowParam {
            public int getColor() {
                return Color.rgb(color[0], color[1], color[2]);
            }

            public void setColor(int value) {
                color[0] = Color.red(value) / 255f;
                color[1] = Color.green(value) / 255f;
                color[2] = Color.blue(value) / 255f;
            }

            /**
             * This is shared, mutable state: setColor changes these elements rather than the array
             * reference.
             */
            public float[] color = new float[]{0.0f, 0.0f, 0.0f};
            public float blur = 0.0f;
            public float alpha = 1.0f;
            public float direction = 0.0f;
            public float distance = 0.0f;
        }

        /**
         * Every nested parameter object is created at construction, so a new instance never holds
         * a null shadow, stroke, fill or detail param.
         */
        public static class StyleParam {
            public String oid = "";
            public float opacity = 1.0f;
            /**
             * The default blend mode comes from BlendType's native value, not from an enum
             * ordinal.
             */
            public int blendMode = BlendType.NORMAL.getKuruValue();
            public ShadowParam shadowParam = new ShadowParam();
            public StrokeParam strokeParam = new StrokeParam();
            public FillParam fillParam = new FillParam();
            /**
             * This is filled and read independently of the enabled flags below. The flags all
             * start false, whatever the nested params contain.
             */
            public ImageDetailParam detailParam = new ImageDetailParam();
            public boolean enabledShadow = false;
            public boolean enabledStroke = false;
            public boolean enabledFill = false;
        }
    }

    /**
     * Each constant carries an explicit id. Reordering the constants therefore leaves the values
     * exchanged with native code unchanged.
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

        /**
         * This is a linear search over all constants, matching on kuruValue rather than ordinal.
         * If two constants ever shared an id, the first one declared would win.
         */
        public static AdjustType fromId(int value) {
            for (AdjustType type : AdjustType.values()) {
                if (type.kuruValue == value) {
                    return type;
                }
            }
            // Any id outside 0..14 gives null, so callers must handle a missing type.
            return null;
        }

        /**
         * This is the id sent across the native boundary. Changing it alters what existing stored
         * ids map to.
         */
        public final int kuruValue;

        AdjustType(int value) {
            kuruValue = value;
        }
    }

    /**
     * These methods take the same render chain handle as LayerEditor. They are protected, so they
     * are reached only through subclasses or from within this package.
     */
    public static class SelectiveAdjust {
        protected static native void clear(long renderChain);

        protected static native boolean hasSpot(long renderChain);

        protected static native boolean copySpot(long renderChain);

        protected static native boolean removeSpot(long renderChain);

        protected static native void cancel(long renderChain);

        protected static native void confirm(long renderChain);

        protected static native void setType(long renderChain, int type);

        protected static native void setParam(long renderChain, int index, float value);

        /**
         * The caller's AdjustSelectiveParam receives the current values; nothing is returned.
         */
        protected static native void getCurrentParams(long renderChain, AdjustSelectiveParam out);

        protected static native RectF getSpotRect(long renderChain, RectF rect);

        protected static native int getSpotType(long renderChain);

        protected static native void hideGizmos(long renderChain, boolean hide);

        protected static native boolean isMaxSpot(long renderChain);
    }

    /**
     * Unlike the other groups, these methods are public and take a makeup node handle, not a
     * render chain handle. Passing a render chain handle here still compiles, because both are
     * plain longs.
     */
    public static class MakeupNode {

        public static native void setMakeupLooksPath(long makeupNode, String path);

        public static native void setMakeupParam(long makeupNode, MakeupParam param);

        public static native void setMakeupEffectiveFaceId(long makeupNode, int faceIndex);

        public static native void setLipLayerStrength(long makeupNode, int type, float value);

        public static native void applyLipContents(long makeupNode, String path, String placeholderName, String uvFilename, int retargetType);

        public static native void addLipLayer(long makeupNode, String path, int blendMode);

        public static native void clearLipLayer(long makeupNode);

        public static native void setLipLutMaskPathById(long makeupNode, int str_id);

        public static native void setLipLutMaskPath(long makeupNode, String path);

        public static native void setPathAndBlendModeById(long makeupNode, int mode, int str_id, int value);

        public static native void setPathAndBlendMode(long makeupNode, int mode, String path, int value);

        /**
         * The ById and path-based variants take the same settings but identify the resource
         * differently: an int id versus a file path.
         */
        public static native void set3dBeautyMarkById(long makeupNode, int str_id, float brightness, float smooth, int nose_shaded_blend_mode, boolean enable_beauty_mark);

        public static native void set3dBeautyMark(long makeupNode, String color_path, float brightness, float smooth, int nose_shaded_blend_mode, boolean enable_beauty_mark);

        public static native void set3DLipglossById(long makeupNode, int str_id, int brightness, int blend_mode);

        public static native void setSkinBeautyMarkById(long makeupNode, int str_id, int extra_flags, int beauty_effect, boolean enable);

        public static native void setSkinBeautyMark(long makeupNode, String mask_path, int extra_flags, int beauty_effect, boolean enable);

        public static native void setPathAndBlendModeByIdWithColor(long makeupNode, int mode, int str_id, int type, int color);

        public static native void setPathAndBlendModeWithColor(long makeupNode, int mode, String path, int type, int color);
    }
}
