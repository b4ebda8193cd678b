package com.linecorp.kuru;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Size;
import androidx.annotation.Nullable;
import com.linecorp.kale.android.filter.oasis.filter.utils.Vector3;
import com.linecorp.kuru.data.EffectRenderCommand;
import com.linecorp.kuru.data.FilterRenderCommand;
import com.linecorp.kuru.data.LayerItemStyleInfo;

import org.jetbrains.annotations.NotNull;

/**
 * Wrapper class for calling Kuru's JNI libraries
 */

public class KuruRenderChainWrapper {

    /**
     * The raw handle is the first argument of every native call. The wrappers below guard each
     * call with isValid() before using it.
     */
    private long handle = 0;

    /**
     * This public field may be null, and getPostEditTouchDistortionParam() returns null in that
     * case.
     */
    public PostEditTouchDistortionNode touchDistortionNode = null;

    /**
     * This is created with the wrapper and never replaced. The dust and outfocus getters call it
     * with this wrapper's handle.
     */
    public final FoodieRenderChainWrapper foodieRenderChainWrapper = new FoodieRenderChainWrapper();

    // Native
    public static class AutoAdjust {

        protected static native void trackImageAutoAdjust(long rcWrapper, ImageAutoAdjustParam param);

        protected static native void setAutoAdjust(long rcWrapper, boolean autoAdjust);

        protected static native boolean isLastCommandAutoAdjust(long rcWrapper);

        protected static native boolean hasAutoAdjustCommand(long rcWrapper);

        protected static native int trackVideoAutoAdjust(long rcWrapper, ImageAutoAdjustParam param, Bitmap bitmap);

        protected static native boolean getCurrAutoAdjustState(long rcWrapper);
    }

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
         * These numbers are passed straight to native calls such as getDetailParam, so changing a
         * value changes what the native side receives.
         */
        public final int kuruValue;

        AdjustType(int kuruValue) {
            this.kuruValue = kuruValue;
        }

        // Returns null when no type has the given value
        public static AdjustType fromId(int id) {
            for (AdjustType type : values()) {
                if (type.kuruValue == id) {
                    return type;
                }
            }
            return null;
        }
    }

    public boolean getCurrAutoAdjustState() {
        if (!isValid()) {
            return false;
        }
        return AutoAdjust.getCurrAutoAdjustState(handle);
    }

    // Native
    public static class SelectiveAdjust {

        protected static native int getSpotType(long rcWrapper);

        protected static native boolean isMaxSpot(long rcWrapper);

        protected static native boolean hasSpot(long rcWrapper);

        protected static native boolean removeSpot(long rcWrapper);

        protected static native void clear(long rcWrapper);

        protected static native void confirm(long rcWrapper);

        protected static native void cancel(long rcWrapper);

        protected static native void setType(long rcWrapper, int type);

        protected static native void setParam(long rcWrapper, int param, float value);

        protected static native void getCurrentParams(long rcWrapper, AdjustSelectiveParam param);

        protected static native void hideGizmos(long rcWrapper, boolean isHide);

        protected static native RectF getSpotRect(long rcWrapper, RectF rectF);

        protected static native boolean copySpot(long rcWrapper);
    }

    public void confirmSelective() {
        if (!isValid()) {
            return;
        }
        SelectiveAdjust.confirm(handle);
    }

    public void copySpotSelective() {
        if (!isValid()) {
            return;
        }
        SelectiveAdjust.copySpot(handle);
    }

    public static class CloneNode {

        protected static native void setMode(long rcWrapper, int mode);

        protected static native void setClonePos(long rcWrapper, float x, float y);

        protected static native void setBrushScale(long rcWrapper, float v);

        protected static native void setBrushOpacity(long rcWrapper, float v);

        protected static native void setBrushHardness(long rcWrapper, float hardness);

        protected static native void undo(long rcWrapper);

        protected static native void redo(long rcWrapper);

        protected static native boolean isUndoable(long rcWrapper);

        protected static native boolean isRedoable(long rcWrapper);

        protected static native int getCurrentMode(long rcWrapper);

        protected static native float[] getClonePos(long rcWrapper);
    }

    /**
     * -1 means no valid chain, not a mode value.
     */
    public int getCloneCurrentMode() {
        if (!isValid()) {
            return -1;
        }
        return CloneNode.getCurrentMode(handle);
    }

    /**
     * A zeroed pair is returned instead of null, so callers may index [0] and [1] without a null
     * check.
     */
    public float[] getClonePos() {
        if (!isValid()) {
            return new float[]{0.0f, 0.0f};
        }
        return CloneNode.getClonePos(handle);
    }

    protected static class Inpaint {

        protected static native void undo(long rcWrapper);
        protected static native void redo(long rcWrapper);
        protected static native void clearSmartAIBrush(long rcWrapper);

        protected static native boolean isUndoable(long rcWrapper);
        protected static native boolean isRedoable(long rcWrapper);

        protected static native void loadInpaintModel(long rcWrapper);

        protected static native void setSmartAIMode(long rcWrapper, boolean isEnabled);
        protected static native boolean isTfInpaintUsed(long rcWrapper);
        protected static native boolean isSmartAIUsed(long rcWrapper);

        protected static native boolean isSmartAIPushable(long rcWrapper);
        protected static native void setMinMaxBrushRatio(final long rcWrapper,
                                                         final float minBR,
                                                         final float maxBR);
        protected static native void setModelSize(final long rcWrapper, int size);
        protected static native void setBrushColor(long rcWrapper, float r, float g, float b, float a);
        protected static native void setBrushScale(long rcWrapper, float scale);

        protected static native void confirmSmartAI(long rcWrapper);
        protected static native void cancelSmartAI(long rcWrapper);
    }

    public void confirmSmartAI() {
        if (!isValid()) {
            return;
        }
        Inpaint.confirmSmartAI(handle);
    }

    public static class HairSmoothNode {

        protected static native void setIntensity(long rcWrapper, float intensity);

        protected static native float getIntensity(long rcWrapper);
    }

    public float getIntensityHairSmooth() {
        if (!isValid()) {
            return 0.0f;
        }
        return HairSmoothNode.getIntensity(handle);
    }

    static class AIHairBrushMaskNode {

        protected static native void setBrushScale(long rcWrapper, float size);

        protected static native void setEraserMode(long rcWrapper, boolean isEraserMode);

        protected static native void setBrushStrokeAlpha(long rcWrapper, float strokeAlpha);

        protected static native void undo(long rcWrapper);

        protected static native void redo(long rcWrapper);

        protected static native boolean isUndoable(long rcWrapper);

        protected static native boolean isRedoable(long rcWrapper);

        protected static native void showOriginalImage(long rcWrapper, boolean isHide);

        protected static native void reset(long rcWrapper);

        protected static native void cancel(long rcWrapper);

        protected static native void setBrushFeather(long rcWrapper, float feather);

        protected static native void setCancelMode(long rcWrapper, boolean isCancelMode);

        protected static native void setTouchOffMode(long rcWrapper, boolean isTouchOffMode);

        protected static native int getBrushCount(long rcWrapper);

        protected static native int getEraserCount(long rcWrapper);
    }

    /**
     * Unlike the layer counts, this returns 0 when not valid, so it cannot be told apart from an
     * empty brush list.
     */
    public int getAIHairBrushCount() {
        if (!isValid()) {
            return 0;
        }
        return AIHairBrushMaskNode.getBrushCount(handle);
    }

    public int getAIHairEraserCount() {
        if (!isValid()) {
            return 0;
        }
        return AIHairBrushMaskNode.getEraserCount(handle);
    }

    public void confirmBGSeparation(String foregroundPath, String backgroundPath, String outlinePath,
                                    String inpaintMaskPath, boolean createOutfocus) {
        if (!isValid()) {
            return;
        }
        BGSeparationNode.confirm(handle, foregroundPath, backgroundPath, outlinePath, inpaintMaskPath, createOutfocus);
    }

    public void confirmBGSeparationInpaint() {
        if (!isValid()) {
            return;
        }
        BGSeparationNode.confirmInpaint(handle);
    }

    public void confirmBGSeparationOutline() {
        if (!isValid()) {
            return;
        }
        BGSeparationNode.confirmOutline(handle);
    }

    public Bitmap getBGSeparationCurrentBackgroundImage() {
        if (!isValid()) {
            return null;
        }
        return BGSeparationNode.getCurrentBackgroundImage(handle);
    }

    /**
     * An empty string, never null, is returned when not valid.
     */
    public String getBGSeparationOutlineInfo() {
        if (!isValid()) {
            return "";
        }
        return BGSeparationNode.getOutlineInfo(handle);
    }

    public FilterRenderCommand getCurrentFilter(String filterCommandOid) {
        if (!isValid()) {
            return null;
        }
        // A fresh command object is filled in place by the native call. The result is null only
        // when the chain is not valid.
        FilterRenderCommand filterRenderCommand = new FilterRenderCommand();
        LayerEditor.getCurrFilterCommand(handle, filterCommandOid, filterRenderCommand);
        return filterRenderCommand;
    }

    public EffectRenderCommand getCurrentEffect(String effectCommandOid) {
        if (!isValid()) {
            return null;
        }
        EffectRenderCommand effectRenderCommand = new EffectRenderCommand();
        LayerEditor.getCurrEffectCommand(handle, effectCommandOid, effectRenderCommand);
        return effectRenderCommand;
    }

    public void getCurrStickerStyleParam(LayerEditor.StyleParam params) {
        if (!isValid()) {
            return;
        }
        // The nested shadow, stroke, fill and detail objects are passed alongside their parent so
        // each can be filled directly. params itself must be non-null, because its fields are read
        // before the call.
        LayerEditor.getCurrStickerStyleParam(handle, params, params.shadowParam, params.strokeParam, params.fillParam, params.detailParam);
    }

    public void deselectLayerItem() {
        if (!isValid()) {
            return;
        }
        LayerEditor.deselectStamp(handle);
    }

    public void fixBackgroundTransform(boolean fix) {
        if (!isValid()) {
            return;
        }
        LayerEditor.fixBackgroundTransform(handle, fix);
    }

    public void confirmCollage2DepthEdit() {
        if (!isValid()) {
            return;
        }
        CollageEditor.confirmEdit(handle);
    }

    public String[] getBindingLayerItems() {
        if (!isValid()) {
            return new String[0];
        }
        return LayerEditor.getStampList(handle);
    }

    public boolean getImageCurvesVisible() {
        if (!isValid()) {
            return false;
        }
        return LayerEditor.getCurvesVisible(handle);
    }

    public boolean getImageHSLVisible() {
        if (!isValid()) {
            return false;
        }
        return LayerEditor.getHSLVisible(handle);
    }

    public boolean getImageSplitToneVisible() {
        if (!isValid()) {
            return false;
        }
        return LayerEditor.getSplitToneVisible(handle);
    }

    public LayerItemStyleInfo getLayerItemStyleInfo(String OID, LayerType type) {
        LayerItemStyleInfo layerItemStyleInfo = new LayerItemStyleInfo();
        if (!isValid()) {
            return layerItemStyleInfo;
        }
        // OID and type are set before the native call so they are already present when the native
        // code fills the rest. When the chain is not valid, the returned object has neither set.
        layerItemStyleInfo.setOid(OID);
        layerItemStyleInfo.setLayerType(type);

        LayerEditor.getLayerItemStyleInfo(handle, OID, layerItemStyleInfo);
        return layerItemStyleInfo;
    }

    /**
     * -1 marks "no valid chain", which lies outside the normal alpha range of a layer.
     */
    public float getLayerItemAlpha(@NotNull LayerType type) {
        if (!isValid()) {
            return -1.0f;
        }
        return LayerEditor.getAlpha(handle, type.kuruValue);
    }

    public float getLayerEditorBrushScale(float normalize, @NotNull LayerType type) {
        if (!isValid()) {
            // The int literal widens to -1.0f, the same not-valid sentinel used by the other float
            // getters.
            return -1;
        }
        return LayerEditor.getBrushScale(handle, type.kuruValue, normalize);
    }

    /**
     * -1 when not valid. type must not be null, because its kuruValue is read.
     */
    public int getLayerItemBlendMode(@NotNull LayerType type) {
        if (!isValid()) {
            return -1;
        }
        return LayerEditor.getBlendMode(handle, type.kuruValue);
    }

    public String[] getAllLayerItems() {
        if (!isValid()) {
            return new String[0];
        }
        return LayerEditor.getLayerList(handle);
    }

    public String[] getAllLayerItemsWithGroupElements() {
        if (!isValid()) {
            return new String[0];
        }
        return LayerEditor.getLayerListWithGroupElements(handle);
    }

    /**
     * strs goes to the native call unchecked. type must not be null.
     */
    public void deleteLayerItems(String[] strs, @NotNull LayerType type) {
        if (!isValid()) {
            return;
        }
        LayerEditor.deleteStamps(handle, type.kuruValue, strs);
    }

    /**
     * -1 separates "no valid chain" from a real count of zero.
     */
    public int getAbsoluteStampCount() {
        if (!isValid()) {
            return -1;
        }
        return LayerEditor.getAbsoluteStampCount(handle);
    }

    public int getGroupCount() {
        if (!isValid()) {
            return -1;
        }
        return LayerEditor.getGroupCount(handle);
    }

    public int getGroupElementCount(String groupId) {
        if (!isValid()) {
            return -1;
        }
        return LayerEditor.getGroupElementCount(handle, groupId);
    }

    public String getCurrentGroupOid() {
        if (!isValid()) {
            return "";
        }
        return LayerEditor.getCurrentGroupOid(handle);
    }

    public int getLayerType(String oid) {
        if (!isValid()) {
            return -1;
        }
        return LayerEditor.getLayerType(handle, oid);
    }

    public PointF getLayerItemSize(String OID, LayerType type) {
        // An empty PointF comes back when the chain is not valid. Otherwise the native return
        // value is what the caller receives. type is dereferenced, so it must not be null.
        PointF pointF = new PointF();
        if (!isValid()) {
            return pointF;
        }
        return LayerEditor.getStampSize(handle, type.kuruValue, pointF, OID);
    }

    public RectF getLayerItemRect(String OID, @NotNull LayerType type) {
        // An empty RectF comes back when the chain is not valid. Otherwise the native return value
        // is returned.
        RectF rectF = new RectF();
        if (!isValid()) {
            return rectF;
        }
        return LayerEditor.getStampRect(handle, type.kuruValue, rectF, OID);
    }

    public void enableLayer(String OID, boolean enable) {
        if (!isValid()) {
            return;
        }
        LayerEditor.enableLayer(handle, OID, enable);
    }

    public void enableGroupMode(boolean enable) {
        if (!isValid()) {
            return;
        }
        LayerEditor.enableGroupMode(handle, enable);
    }

    public void deleteFilter(String OID) {
        if (!isValid()) {
            return;
        }
        LayerEditor.deleteFilter(handle, OID);
    }

    public void deleteEffect(String OID) {
        if (!isValid()) {
            return;
        }
        LayerEditor.deleteEffect(handle, OID);
    }

    public void deleteAdjust() {
        if (!isValid()) {
            return;
        }
        LayerEditor.deleteAdjust(handle);
    }

    public Size getBgResolution() {
        if (!isValid()) {
            return new Size(0, 0);
        }
        float[] bgResolution = LayerEditor.getBgResolution(handle);
        // The float-to-int casts truncate toward zero, so 1080.9 becomes 1080. The native array
        // must hold at least two values or indexing throws.
        return new Size((int) bgResolution[0], (int) bgResolution[1]);
    }

    public float getBackgroundScale() {
        if (!isValid()) {
            return -1;
        }
        return LayerEditor.getBackgroundScale(handle);
    }

    public String getExtraData(String OID) {
        if (!isValid()) {
            return "";
        }
        return LayerEditor.getExtraData(handle, OID);
    }

    public void confirmStyle() {
        if (!isValid()) {
            return;
        }
        LayerEditor.confirmStyle(handle);
    }

    public void disableShadow() {
        if (!isValid()) {
            return;
        }
        LayerEditor.disableShadow(handle);
    }

    public void disableStroke() {
        if (!isValid()) {
            return;
        }
        LayerEditor.disableStroke(handle);
    }

    public void disableFill() {
        if (!isValid()) {
            return;
        }
        LayerEditor.disableFill(handle);
    }

    public void getFillParam(LayerEditor.FillParam fillParam) {
        if (!isValid()) {
            return;
        }
        LayerEditor.getFillParam(handle, fillParam);
    }

    /**
     * Returns 0 when not valid, which looks the same as a neutral parameter value.
     */
    public float getDetailParam(AdjustType paramType) {
        if (!isValid()) {
            return 0.0f;
        }
        return LayerEditor.getDetailParam(handle, paramType.kuruValue);
    }

    public void deleteCustomFilter(String filterId) {
        if (!isValid()) {
            return;
        }
        LayerEditor.deleteCustomFilter(handle, filterId);
    }

    public Bitmap getBrushLayerImage(String OID) {
        if (!isValid()) {
            return null;
        }
        return LayerEditor.getBrushStampImage(handle, OID);
    }

    public void confirmGroup(String extraData) {
        if (!isValid()) {
            return;
        }
        LayerEditor.confirmGroup(handle, extraData);
    }

    public void deleteSelectedDrawShape() {
        if (!isValid()) {
            return;
        }
        DrawShapeNode.deleteSelectedShape(handle);
    }

    /**
     * Null when not valid. Callers must null-check before iterating.
     */
    public int[] getDrawShapeTypeList() {
        if (!isValid()) {
            return null;
        }
        return DrawShapeNode.getShapeTypeList(handle);
    }

    /**
     * Null when not valid, unlike getClonePos, which returns zeros.
     */
    public float[] getCurrentDrawShapeColor() {
        if (!isValid()) {
            return null;
        }
        return DrawShapeNode.getCurrentColor(handle);
    }

    public float getCurrentDrawShapeRounds() {
        if (!isValid()) {
            return -1;
        }
        return DrawShapeNode.getCurrentRound(handle);
    }

    public float getCurrentDrawShapeDotRate() {
        if (!isValid()) {
            return -1;
        }
        return DrawShapeNode.getCurrentDotRate(handle);
    }

    public float getCurrentDrawShapeThickness() {
        if (!isValid()) {
            return -1;
        }
        return DrawShapeNode.getCurrentThickness(handle);
    }

    public int getCurrentDrawShapeType() {
        if (!isValid()) {
            return -1;
        }
        return DrawShapeNode.getCurrentShapeType(handle);
    }

    public int getDrawShapeCount() {
        if (!isValid()) {
            return -1;
        }
        return DrawShapeNode.getShapeCount(handle);
    }

    public boolean getCurrentDrawShapeFilled() {
        if (!isValid()) {
            return false;
        }
        return DrawShapeNode.getCurrentFilled(handle);
    }

    public void enableSkinColorBlendBrushMode(boolean enable) {
        if (!isValid()) {
            return;
        }
        SkinColorBlendNode.enableBrushMode(handle, enable);
    }

    public void fineTuneClear(boolean clearAll) {
        // The check is inverted here but has the same effect as the early-return guards: nothing
        // runs when not valid.
        if (isValid()) {
            FineTuneNode.clear(handle, clearAll);
        }
    }

    public void finishRenderResult() {
        if (!isValid()) {
            return;
        }
        CollageEditor.finishRenderResult(handle);
    }

    public void flipCollageImage(int direction) {
        if (!isValid()) {
            return;
        }
        CollageEditor.flipImage(handle, direction);
    }

    public float getBGFrameCurrScale() {
        if (!isValid()) {
            return -1.0f;
        }
        return LayerEditor.getBGFrameCurrScale(handle);
    }

    public float getBlurStrength() {
        if (!isValid()) {
            return 0.0f;
        }
        return ImageSeg.getBlurStrength(handle);
    }

    public int getCollageBorderColor() {
        if (!isValid()) {
            return 0;
        }
        float[] borderColor = CollageEditor.getBorderColor(handle);
        // Color.argb(float...) takes channels in 0..1 and alpha is fixed at 1.0, so the result is
        // always opaque. For example, {1.0, 0.5, 0.0} gives 0xFFFF8000, since 0.5 rounds to 128.
        // The native array must hold at least three values.
        return Color.argb(1.0f, borderColor[0], borderColor[1], borderColor[2]);
    }

    public float getCollageBorderWidth() {
        if (!isValid()) {
            return 0.0f;
        }
        return CollageEditor.getBorderWidth(handle);
    }

    public RectF[] getCollageLayoutRects() {
        if (!isValid()) {
            return new RectF[0];
        }
        return CollageEditor.getRects(handle);
    }

    public int[] getCollageRatio() {
        if (!isValid()) {
            return new int[]{1, 1};
        }
        // Each ratio part is truncated, not rounded: {16.0, 9.0} gives {16, 9} and {4.5, 3.0}
        // gives {4, 3}. When the chain is not valid, the caller gets 1:1 instead of zeros, so a
        // ratio division never meets a zero.
        int[] ratioValues = new int[2];
        float[] ratio = CollageEditor.getRatio(handle);
        ratioValues[0] = (int) ratio[0];
        ratioValues[1] = (int) ratio[1];
        return ratioValues;
    }

    public Bitmap getCollageResultBitmap() {
        if (!isValid()) {
            return null;
        }
        return CollageEditor.getResultBitmap(handle);
    }

    /**
     * Returns 0 when not valid, which cannot be told apart from a zero-pixel brush.
     */
    public int getCurrBrushPixelSize(int brushLevel) {
        if (isValid()) {
            return FineTuneNode.getCurrBrushPixelSize(handle, brushLevel);
        }
        return 0;
    }

    public int getCutoutBrushSize(int brushLevel) {
        if (!isValid()) {
            return 0;
        }
        return ImageSeg.getBrushPixelSize(handle, brushLevel);
    }

    /**
     * Null when not valid. count goes to the native call as is.
     */
    public int[] getDominantColor(int count) {
        if (!isValid()) {
            return null;
        }
        return CollageEditor.getDominantColors(handle, count);
    }

    public DustImageParams getDustImageParam() {
        // A default params object is returned when not valid, so callers always get non-null
        // params.
        DustImageParams params = new DustImageParams();
        if (!isValid()) {
            return params;
        }
        foodieRenderChainWrapper.passDustParamsToJava(handle, params);
        return params;
    }

    /**
     * Null only when the chain is not valid. faceIndex goes to the native call unchecked.
     */
    @Nullable
    public PointF getFaceCenterOf(int faceIndex) {
        if (!isValid()) {
            return null;
        }
        PointF center = new PointF();
        UniDistortionNode.getFaceCenter(handle, faceIndex, center);
        return center;
    }

    /**
     * Same contract as getFaceCenterOf: null only when not valid, and the PointF is filled by the
     * native call.
     */
    @Nullable
    public PointF getFaceRadiusOf(int faceIndex) {
        if (!isValid()) {
            return null;
        }
        PointF radius = new PointF();
        UniDistortionNode.getFaceRadius(handle, faceIndex, radius);
        return radius;
    }

    public float[] getGlitterColor() {
        if (!isValid()) {
            return null;
        }
        return SkinColorBlendNode.getGlitterColor(handle);
    }

    public float getGlitterDensity() {
        if (!isValid()) {
            return -1.0f;
        }
        return SkinColorBlendNode.getGlitterDensity(handle);
    }

    public float getGlitterSize() {
        if (!isValid()) {
            return -1.0f;
        }
        return SkinColorBlendNode.getGlitterSize(handle);
    }

    public float getGlitterStrength() {
        if (!isValid()) {
            return -1.0f;
        }
        return SkinColorBlendNode.getGlitterStrength(handle);
    }

    /**
     * Returns the raw handle without any validity check.
     */
    public long getHandle() {
        return handle;
    }

    public byte[] getHslOriginalColors() {
        // Unlike the other accessors, this passes the wrapper itself rather than the raw handle,
        // and it does no isValid() check of its own.
        return ImageHSLNode.getOriginalColors(this);
    }

    public String getImageSegOutlineInfo() {
        if (!isValid()) {
            return "";
        }
        return ImageSeg.getOutlineInfo(handle);
    }

    public boolean getImageSegVipStatus() {
        if (!isValid()) {
            return false;
        }
        return ImageSeg.getVipStatus(handle);
    }

    public Bitmap getLayerBackgroundBitmap() {
        if (!isValid()) {
            return null;
        }
        return LayerEditor.getBackgroundBitmap(handle);
    }

    public String getLayerItemExtraData(String OID) {
        if (!isValid()) {
            return "";
        }
        return LayerEditor.getLayerItemExtraData(handle, OID);
    }

    /**
     * A zero-length array is returned when not valid, so indexing it throws. Check the length
     * first.
     */
    public float[] getMinimapSize() {
        if (isValid()) {
            return FineTuneNode.getMinimapSize(handle);
        }
        return new float[0];
    }

    public int getMinimapTextureHandle() {
        if (isValid()) {
            return FineTuneNode.getMinimapTextureHandle(handle);
        }
        return 0;
    }

    public int getNumStickerObjects() {
        if (!isValid()) {
            return 0;
        }
        return ImageSeg.getNumStickerObjects(handle);
    }

    public OutfocusParams getOutfocusParams() {
        // A default OutfocusParams is returned when not valid, so the result is never null.
        OutfocusParams params = new OutfocusParams();
        if (!isValid()) {
            return params;
        }
        foodieRenderChainWrapper.passOutfocusParamsToJava(handle, params);
        return params;
    }

    public int getPaintCurrentEditType() {
        if (!isValid()) {
            return 0;
        }
        return PaintNode.getCurrentEditType(handle);
    }

    public float getPaintCurrentMaskStrength() {
        if (!isValid()) {
            return 0.0f;
        }
        return PaintNode.getCurrentMaskStrength(handle);
    }

    public float getPaintMaskStrength(int editType) {
        if (!isValid()) {
            return 0.0f;
        }
        return PaintNode.getMaskStrength(handle, editType);
    }

    public float[] getPatchAreaOffset() {
        if (!isValid()) {
            return null;
        }
        return PatchNode.getAreaOffset(handle);
    }

    public float[] getPatchArrowPos() {
        if (!isValid()) {
            return null;
        }
        return PatchNode.getArrowPos(handle);
    }

    public float[] getPatchContour() {
        if (!isValid()) {
            return null;
        }
        return PatchNode.getContour(handle);
    }

    public boolean getPatchFlip() {
        if (!isValid()) {
            return false;
        }
        return PatchNode.getFlip(handle);
    }

    public float getPatchScale() {
        if (!isValid()) {
            return 0.0f;
        }
        return PatchNode.getPatchScale(handle);
    }

    @Nullable
    public PostEditTouchDistortionNode.Param getPostEditTouchDistortionParam() {
        // The field is copied to a local and read once, so another thread setting it to null
        // between the check and the dereference cannot cause a NullPointerException. This getter
        // does not consult isValid().
        PostEditTouchDistortionNode touchDistortionNode = this.touchDistortionNode;
        if (touchDistortionNode != null) {
            return touchDistortionNode.param;
        }
        return null;
    }

    public Vector3 getPreviewTransform() {
        if (!isValid()) {
            // The shared Vector3.ZERO constant is returned here, not a new instance. Only the
            // valid path hands the caller a fresh vector that the native call fills.
            return Vector3.ZERO;
        }
        Vector3 vector = new Vector3();
        LayerEditor.getPreviewTransform(handle, vector);
        return vector;
    }

    public Bitmap getProportionResultBitmap() {
        if (!isValid()) {
            return null;
        }
        return ProportionDistortionNode.getResultBitmap(handle);
    }

}
