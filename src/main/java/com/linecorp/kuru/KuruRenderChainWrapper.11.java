package com.linecorp.kuru;

import android.graphics.Bitmap;
import androidx.annotation.NonNull;

/**
 * Groups the Java-side bindings for the native render chain. These are enums, parameter holders
 * and nested classes of static native methods. Renaming any native method, its nested class or
 * this package, or changing its parameter list, breaks that method's link to the native library.
 */
public class KuruRenderChainWrapper {
    /**
     * Layer kinds. Each constant carries an explicit number, kuruValue, that is separate from its
     * position in the enum.
     */
    public enum LayerType {
        /**
         * NONE is the "no match" value returned by findBy. Its number is -1, so it sits outside
         * the 0..20 range used by the real layer kinds.
         */
        NONE(-1),
        STAMP(0),
        STAMP_CUSTOM(1),
        TEXT(2),
        PHOTO(3),
        PHOTO_SRC(4),
        BRUSH(5),
        FILTER(6),
        ADJUST(7),
        EFFECT(8),
        BG_PHOTO(9),
        BG_FRAME(10),
        FILTER_CUSTOM(11),
        TEMPLATE(12),
        COLLAGE(13),
        COLLAGE_HOVER(14),
        SCRIPT_STAMP(15),
        COLLAGE_CUT(16),
        DRAWSHAPES(17),
        SEPARATED_BG(18),
        GROUP(19),
        WATERMARK(20);

        /**
         * Pass this number across the native boundary, not ordinal(). They differ for every
         * constant: STAMP has ordinal 1 but kuruValue 0, and NONE has ordinal 0 but kuruValue -1.
         * Inserting a constant shifts the ordinals but leaves these numbers as written.
         */
        public final int kuruValue;
        LayerType(int kuruValue) {
            this.kuruValue = kuruValue;
        }

        /**
         * Looks up a layer kind by its constant name, ignoring case. It never returns null: a
         * null, empty or unknown name gives NONE.
         */
        public static @NonNull LayerType findBy(String name) {
            LayerType[] types = LayerType.values();
            for (LayerType t : types) {
                // equalsIgnoreCase returns false for a null argument, so a null name falls through
                // to NONE without an exception. "stamp", "Stamp" and "STAMP" all match STAMP. The
                // match is on the whole name, so "stamp_custom" matches STAMP_CUSTOM and not
                // STAMP.
                if (t.name().equalsIgnoreCase(name)) {
                    return t;
                }
            }
            // "none" also matches NONE above, so a caller cannot use the result alone to tell an
            // explicit NONE from an unrecognised name.
            return NONE;
        }

        /**
         * STAMP_CUSTOM counts as a stamp, but SCRIPT_STAMP does not. SCRIPT_STAMP is included only
         * through isStickerContent.
         */
        public boolean isStamp() {
            return this == LayerType.STAMP || this == LayerType.STAMP_CUSTOM;
        }

        /**
         * Every kind that is sticker content is also a sticker. PHOTO_SRC and GROUP are stickers
         * but not sticker content. A new kind must be added to the right method, or it will be
         * treated as neither.
         */
        public boolean isSticker() {
            return isStickerContent() || this == LayerType.PHOTO_SRC || this == LayerType.GROUP;
        }

        /**
         * Filter, adjust, effect, background, template, collage (except COLLAGE_CUT) and watermark
         * kinds fall outside this set, as does NONE.
         */
        public boolean isStickerContent() {
            return isStamp() || this == LayerType.TEXT || this == LayerType.PHOTO || this == LayerType.BRUSH || this == LayerType.SCRIPT_STAMP
                || this == LayerType.DRAWSHAPES || this == LayerType.COLLAGE_CUT || this == LayerType.SEPARATED_BG;
        }
    }

    /**
     * Like the other node classes, these static natives take a raw long handle rather than a
     * wrapper object. The Java side does no validity check before the call.
     */
    public static class AISkinNode {
        public static native void setImage(long handle, String path);
        public static native void setIntensity(long handle, float intensity);
    }

    public static class SpotColorNode {
        protected static native boolean isUndoable(long nativeHandle);
        protected static native boolean isRedoable(long nativeHandle);
        protected static native void undo(long nativeHandle);
        protected static native void redo(long nativeHandle);
        protected static native void setMode(long nativeHandle, int mode);
        protected static native void setBrushScale(long nativeHandle, float scale);
        protected  static native void setBrushHardness(long nativeHandle, float hardness);
    }

    public static class SkinColorBlendNode {
        protected static native float[] getColor(long nativeHandle);
        protected static native float getToneStrength(long nativeHandle);
        protected static native float getColorStrength(long nativeHandle);
        protected static native float getTempStrength(long nativeHandle);
        protected static native float getGlowStrength(long nativeHandle);
        protected static native int getBlendType(long nativeHandle);
        protected static native float[] getGlitterColor(long nativeHandle);
        protected static native float getGlitterDensity(long nativeHandle);
        protected static native float getGlitterSize(long nativeHandle);
        protected static native float getGlitterStrength(long nativeHandle);

        protected static native void setColor(long nativeHandle, float colorR, float colorG, float colorB);
        protected static native void setToneStrength(long nativeHandle, float strength);
        protected static native void setColorStrength(long nativeHandle, float strength);
        protected static native void setTempStrength(long nativeHandle, float strength);
        protected static native void setGlowStrength(long nativeHandle, float strength);
        protected static native void setBlendMode(long nativeHandle, int blendMode);
        protected static native void setGlitterBlendMode(long nativeHandle, int blendMode);
        protected static native void setGlitterColor(long nativeHandle, float colorR, float colorG, float colorB);
        protected static native void setGlitterDensity(long nativeHandle, float density);
        protected static native void setGlitterSize(long nativeHandle, float size);
        protected static native void setGlitterStrength(long nativeHandle, float strength);

        protected static native void enableBrushMode(long nativeHandle, boolean enable);
        protected static native void setEraserMode(long nativeHandle, boolean enable);
        protected static native void cancelBrush(long nativeHandle);
        protected static native boolean isUndoableBrush(long nativeHandle);
        protected static native boolean isRedoableBrush(long nativeHandle);
        protected static native void undoBrush(long nativeHandle);
        protected static native void redoBrush(long nativeHandle);
        protected static native void setBrushScale(long nativeHandle, float scale);
        protected static native int getCurrBrushPixelSize(long nativeHandle, int textureSize);

        protected static native void push(long nativeHandle);

        protected static native boolean isUndoable(long nativeHandle);
        protected static native boolean isRedoable(long nativeHandle);
        protected static native void undo(long nativeHandle);
        protected static native void redo(long nativeHandle);
    }

    /**
     * Retouch strengths passed as one object to PersonalBeauty.setRetouchBeauty. The native side
     * receives the object itself, so keep the field names and float types stable.
     */
    public static class RetouchParam {
        public float smooth = 0.0f;
        public float smoother = 0.0f;
        public float glow = 0.0f;
        public float teeth = 0.0f;
        public float conceal = 0.0f;
        public float detail = 0.0f;
        public float vibrance = 0.0f;
        public float cooldown = 0.0f;
        public float fixtone = 0.0f;
        public float cleanse = 0.0f;
        public float structure = 0.0f;
        public float fixshadow = 0.0f;
        public float antiglare = 0.0f;

        /**
         * Must list every field above. A field added to the class but not here keeps its old value
         * after clear().
         */
        public void clear() {
            smooth = 0.0f;
            smoother = 0.0f;
            glow = 0.0f;
            teeth = 0.0f;
            conceal = 0.0f;
            detail = 0.0f;
            vibrance = 0.0f;
            cooldown = 0.0f;
            fixtone = 0.0f;
            cleanse = 0.0f;
            structure = 0.0f;
            fixshadow = 0.0f;
            antiglare = 0.0f;
        }
    }

    /**
     * Passed as an object to PersonalBeauty.setEyeBeautyParam. reset() returns both fields to
     * their initial 0.
     */
    public static class EyeBeautyParam {
        public float whiten = 0.0f;
        public float detail = 0.0f;

        public void reset() {
            whiten = 0.0f;
            detail = 0.0f;
        }
    }

    /**
     * Passed as an object to PersonalBeauty.setFoundationParam.
     */
    public static class FoundationParam {
        public float strength = 0.0f;
        /**
         * Starts as, and resets to, an empty string rather than null. Code reading this field
         * never sees null unless a caller assigns it.
         */
        public String lutPath = "";

        public void reset() {
            strength = 0.0f;
            lutPath = "";
        }
    }

    /**
     * Passed as an object to PersonalBeauty.setSkinLutParam. clear() returns both strengths to 0.
     */
    public static class SkinLutParam {
        public float strength = 0.0f;
        public float strength2 = 0.0f;

        public void clear() {
            strength = 0.0f;
            strength2 = 0.0f;
        }
    }

    /**
     * Face angles in degrees, passed as an object to PersonalBeauty.setFaceRotationParam. clear()
     * sets all three axes back to 0.
     */
    public static class FaceRotationParam {
        public float degreeYaw = 0.0f;
        public float degreePitch = 0.0f;
        public float degreeRoll = 0.0f;

        public void clear() {
            degreeYaw = 0.0f;
            degreePitch = 0.0f;
            degreeRoll = 0.0f;
        }
    }

    /**
     * Makeup selection passed as an object to PersonalBeauty.setMakeupTypeInfoObjOnPerson. The
     * ints default to 0 and the paths to empty strings, never null, unless a caller assigns null.
     */
    public static class MakeupTypeInfo {
        public int makeupType = 0;
        public int assetId = 0;
        public String path = "";
        public int colorCode = 0;

        public int additionalAssetId = 0;
        public String additionalPath = "";
        public int blendType = 0;

        public MakeupTypeInfo() {
        }

        /**
         * Compares all seven fields that set() copies. A field added later must be added both here
         * and in set().
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Uses getClass() rather than instanceof. An instance of a subclass is therefore never
            // equal to a plain MakeupTypeInfo, in either direction.
            if (o == null || getClass() != o.getClass()) return false;
            MakeupTypeInfo that = (MakeupTypeInfo) o;
            return  makeupType == that.makeupType &&
                    assetId == that.assetId &&
                    path == that.path &&
                    colorCode == that.colorCode &&

                    additionalAssetId == that.additionalAssetId &&
                    additionalPath == that.additionalPath &&
                    blendType == that.blendType;
        }

        /**
         * Overwrites every field with the value from makeupInfo. The path strings are shared with
         * the source, not duplicated. A null argument throws NullPointerException on the first
         * read, before any field changes. Passing this object to itself leaves it unchanged.
         */
        public void set(MakeupTypeInfo makeupInfo) {
            makeupType = makeupInfo.makeupType;
            assetId = makeupInfo.assetId;
            path = makeupInfo.path;
            colorCode = makeupInfo.colorCode;

            additionalAssetId = makeupInfo.additionalAssetId;
            additionalPath = makeupInfo.additionalPath;
            blendType = makeupInfo.blendType;
        }
    }

    public static class RetouchNode {
        protected static native boolean isUndoable(long nativeHandle);
        protected static native boolean isRedoable(long nativeHandle);
        protected static native void undo(long nativeHandle);
        protected static native void redo(long nativeHandle);
        protected static native void reset(long nativeHandle);
        protected static native void resetWithPresetMask(long nativeHandle);
        protected static native void setEditType(long nativeHandle, int editType);
        protected static native int getCurrentEditType(long nativeHandle);
        protected static native int getUndoEditType(long nativeHandle);
        protected static native int getRedoEditType(long nativeHandle);


        protected static native void setEraserMode(long nativeHandle, boolean enable);
        protected static native void setMaskBrushColor(long nativeHandle, float r, float g, float b);
        protected static native void setMaskStrokeStrength(long nativeHandle, int corePart, float strength);
        protected static native float getMaskStrength(long nativeHandle, int corePart);
        protected static native float getCurrentMaskStrength(long nativeHandle);
        protected static native void pushMaskStrengthStep(long nativeHandle);

        protected static native void setMaskStrength(long nativeHandle, float strength);
        protected static native boolean isModified(long nativeHandle, int corePart);


        protected static native void setTouchOff(long nativeHandle, boolean off);

        protected static native void setBlemishBrushSize(long nativeHandle, float size);

        protected static native void showAnimatedHighlight(long nativeHandle);

        protected static native void setEditTypeMaskStrength(long nativeHandle, int type, float strength, boolean isRelative);

        protected static native void setSkinToneDefaultStrengths(long nativeHandle, float down, float up);
        protected static native void setSkinLutCoolWarmStrength(long nativeHandle, float strength);
        protected static native void setSkinLutToneStrength(long nativeHandle, float strength);

        protected static native float getSkinCoolWarmStrength(long nativeHandle);
        protected static native float getSkinToneStrength(long nativeHandle);

        protected static native boolean isSkinCoolWarmEdited(long nativeHandle);
        protected static native boolean isSkinToneDownUpEdited(long nativeHandle);
    }


    public static class SkinLutNode {
        protected static native void setSkinLutPath(long nativeHandle, String pathD, String pathU);
        protected static native void setOnlySkinLutPath(long nativeHandle, String path);

        /**
         * Overload that takes the wrapper rather than a handle. Java picks it by the first
         * parameter type. Calling setSkinLutPath with a long goes straight to the native method
         * and skips the check below.
         */
        public static void setSkinLutPath(@NonNull KuruRenderChainWrapper obj, String pathD, String pathU) {
            // An invalid wrapper makes this call a silent no-op. No error is raised and no native
            // call is made.
            if (!obj.isValid()) return;
            setSkinLutPath(handleOf(obj), pathD, pathU);
        }

        /**
         * The two-path form sets both look-up tables. This one-path form reaches a differently
         * named native, setOnlySkinLutPath.
         */
        public static void setSkinLutPath(@NonNull KuruRenderChainWrapper obj, String path) {
            if (!obj.isValid()) return;
            setOnlySkinLutPath(handleOf(obj), path);
        }
        public static native void setCustomSkinLutPath(long nativeHandle, String path);

        public static native void pushSkinLutStrengthStep(long nativeHandle);
    }

    public static class PatchNode {
        protected static native boolean isUndoable(long nativeHandle);
        protected static native boolean isRedoable(long nativeHandle);
        protected static native void undo(long nativeHandle);
        protected static native void redo(long nativeHandle);
        protected static native float getPatchScale(long nativeHandle);
        protected static native boolean isPatchDrawn(long nativeHandle);
        protected native static void done(long nativeHandle, boolean remain);
        protected static native void setPatchScale(long nativeHandle, float scale);
        protected static native void setBrushScale(long nativeHandle, float scale);
        protected static native void setFlip(long nativeHandle, boolean flip);
        protected static native boolean getFlip(long nativeHandle);
        protected static native void setBlurStrength(long nativeHandle, float strength);
        protected static native float[] getAreaOffset(long nativeHandle);
        protected static native float[] getArrowPos(long nativeHandle);
        protected static native float[] getContour(long nativeHandle);
    }

    public static class CloneNode {
        protected static native boolean isUndoable(long nativeHandle);
        protected static native boolean isRedoable(long nativeHandle);
        protected static native void undo(long nativeHandle);
        protected static native void redo(long nativeHandle);
        protected static native void setMode(long nativeHandle, int mode);
        protected static native void setBrushScale(long nativeHandle, float scale);
        protected static native void setBrushHardness(long nativeHandle, float hardness);
        protected static native void setBrushOpacity(long nativeHandle, float opacity);
        protected native static int getCurrentMode(long nativeHandle);
        protected static native float[] getClonePos(long nativeHandle);
        protected static native void setClonePos(long nativeHandle, float x, float y);

    }

    protected static class DrawShapeNode {
        protected static native boolean isUndoable(long nativeHandle);
        protected static native boolean isRedoable(long nativeHandle);
        protected static native void undo(long nativeHandle);
        protected static native void redo(long nativeHandle);
        protected static native void deleteSelectedShape(long nativeHandle);
        protected static native void pushValueCommand(long nativeHandle);
        protected static native void setShapeType(long nativeHandle, int shape);
        protected static native float[] getCurrentColor(long nativeHandle);
        protected static native void setColor(long nativeHandle, float r, float g, float b);
        protected static native void setThickness(long nativeHandle, float thickness);
        protected static native void setRound(long nativeHandle, float round);
        protected static native void setFilled(long nativeHandle, boolean isFill);
        protected static native void setDotRate(long nativeHandle, float dotRate);
        protected static native float getCurrentThickness(long nativeHandle);
        protected static native float getCurrentRound(long nativeHandle);
        protected static native boolean getCurrentFilled(long nativeHandle);
        protected static native float getCurrentDotRate(long nativeHandle);
        protected static native int getCurrentShapeType(long nativeHandle);
        protected static native boolean isShapeSelected(long nativeHandle);
        protected static native boolean makeStamp(long nativeHandle, int layerType, String name, String dirPath);
        protected static native int getShapeCount(long nativeHandle);
        protected static native int[] getShapeTypeList(long nativeHandle);
    }

    /**
     * Every call except setFeatureOn takes bSticker. The same node is driven in two modes, and the
     * caller must pass the same flag to the undo/redo queries as to the edits they cover.
     */
    protected static class LayerEraserNode {
        protected static native boolean isUndoable(long nativeHandle, boolean bSticker);
        protected static native boolean isRedoable(long nativeHandle, boolean bSticker);
        protected static native void undo(long nativeHandle, boolean bSticker);
        protected static native void redo(long nativeHandle, boolean bSticker);
        protected static native int getStickerTypeMaskBrushUsageCount(long nativeHandle, int editBrushType, boolean bSticker);
        protected static native void pushStickerTypeMaskBrushBlurStrength(long nativeHandle, boolean bSticker);
        protected static native void setStickerTypeMaskBrushBlurStrength(long nativeHandle, boolean bSticker, float strength);
        protected static native void setStickerTypeMaskBrushType(long nativeHandle, int editBrushType, boolean bSticker);
        protected static native void setStickerTypeMaskBrushScale(long nativeHandle, boolean bSticker, float scale);
        protected static native void setStickerTypeMaskBrushStrokeAlpha(long nativeHandle, boolean bSticker, float strokeAlpha);
        protected static native void setFeatureOff(long nativeHandle, boolean enableFlag, boolean bSticker);
        protected static native void setFeatureOn(long nativeHandle, boolean enableFlag);
        protected static native void showOriginalLayer(long nativeHandle, boolean enableFlag, boolean bSticker);
    }

    /**
     * Mask brush actions. Here each kuruValue happens to equal the ordinal, but still pass
     * kuruValue, so that reordering the constants cannot change what the native side receives.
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
     * setImageMode and requestFrameUpdate take no handle, so they act on state not tied to any one
     * wrapper. The other methods here address a specific node.
     */
    public static class BodyBeautifyNode {
        public static native void setResultSize(long nativeHandle, int width, int height);
        public static native void setParam(long nativeHandle, int param, float value);
        public static native void setBackgroundFixOn(long nativeHandle, boolean bOn);
        public static native void setBodyMeshOn(long nativeHandle, boolean bOn);
        public static native void setImageMode(boolean bOn);
        public static native void requestFrameUpdate();
    }

    public static class ImageCurvesNode {
        public static native void clear(long nativeHandle);
        public static native void setCurveArrays(long nativeHandle, byte[] pointsArray);
    }

    public static class StretchNode {
        protected static native boolean isUndoable(long nativeHandle);
        protected static native boolean isRedoable(long nativeHandle);
        protected static native void undo(long nativeHandle);
        protected static native void redo(long nativeHandle);
        protected static native void setScreenSize(long nativeHandle, float x, float y);
        protected static native float getP1(long nativeHandle);
        protected static native float getP2(long nativeHandle);
        protected static native float getP3(long nativeHandle);
        protected static native float getSliderMinPosition(long nativeHandle);
        protected static native void setP1(long nativeHandle, float p);
        protected static native void setP2(long nativeHandle, float p);
        protected static native void setP3(long nativeHandle, float p);
        protected static native float getRatio(long nativeHandle);
        protected static native void setOriginalBitmap(long nativeHandle, Bitmap bitmap);
        protected static native Bitmap getResultBitmap(long nativeHandle);
        protected static native void addStack(long nativeHandle);
    }

    protected static class Firm {
        protected static native boolean isUndoable(long nativeHandle);
        protected static native boolean isRedoable(long nativeHandle);
        protected static native void undo(long nativeHandle);
        protected static native void redo(long nativeHandle);
        protected static native void setBrushScale(long nativeHandle, float scale);
        protected static native void setMinMaxBrushRatio(long nativeHandle, float min, float max);
        protected static native void setAutoFirmStrength(long nativeHandle, float strength);
        protected static native void retryAutoFirm(long nativeHandle);
        protected static native void cancelAutoFirm(long nativeHandle);
    }

    protected static class Inpaint {
        protected static native boolean isUndoable(long nativeHandle);
        protected static native boolean isRedoable(long nativeHandle);
        protected static native void undo(long nativeHandle);
        protected static native void redo(long nativeHandle);
        protected static native void setBrushScale(long nativeHandle, float scale);
        protected static native void setMinMaxBrushRatio(long nativeHandle, float min, float max);
        protected static native void setModelSize(long nativeHandle, int size);
        protected static native void setBrushColor(long nativeHandle, float r, float g, float b, float a);
        protected static native void loadInpaintModel(long nativeHandle);
        protected static native boolean isSmartAIUsed(long nativeHandle);
        protected static native boolean isSmartAIPushable(long nativeHandle);
        protected static native boolean isTfInpaintUsed(long nativeHandle);
        protected static native void setSmartAIMode(long nativeHandle, boolean on);
        protected static native void clearSmartAIBrush(long nativeHandle);
        protected static native void cancelSmartAI(long nativeHandle);
        protected static native void confirmSmartAI(long nativeHandle);
    }

    public static class PaintNode {
        protected static native boolean isUndoable(long nativeHandle);
        protected static native boolean isRedoable(long nativeHandle);
        protected static native void undo(long nativeHandle);
        protected static native void redo(long nativeHandle);
        protected static native void reset(long nativeHandle);
        protected static native void setEditType(long nativeHandle, int editType);
        protected static native int getCurrentEditType(long nativeHandle);
        protected static native int getUndoEditType(long nativeHandle);
        protected static native int getRedoEditType(long nativeHandle);

        protected static native void setEditBrushType(long nativeHandle, int editType);

        protected static native void setBrushSize(long nativeHandle, float scale);

        protected static native void setBrushFeather(long nativeHandle, float scale);

        protected static native void setBrushColor(long nativeHandle, float r, float g, float b);

        protected static native void setMaskBrushColor(long nativeHandle, float r, float g, float b);
        protected static native void pushMaskStrengthStep(long nativeHandle);
        protected static native void setMaskStrength(long nativeHandle, float strength);
        protected static native float getMaskStrength(long nativeHandle, int corePart);
        protected static native float getCurrentMaskStrength(long nativeHandle);
        protected static native boolean isModified(long nativeHandle, int corePart);
    }

    public static class FineTuneNode {
        public static native void clear(long nativeHandle, boolean hideBlemish);
        public static native int getCurrBrushPixelSize(long nativeHandle, int textureSize);
        public static native void showOriginalImage(long nativeHandle, boolean show);
        public static native void undo(long nativeHandle);
        public static native void redo(long nativeHandle);
        public static native boolean isUndoable(long nativeHandle);
        public static native boolean isRedoable(long nativeHandle);
        public static native void setBrushSize(long nativeHandle, float size);
        public static native void setBrushFeather(long nativeHandle, float feather);
        public static native void setBrushStrokeAlpha(long nativeHandle, float alpha);
        public static native void setShowHighlightBrush(long nativeHandle, boolean show);
        public static native void setFineTuneMode(long nativeHandle, int mode);
        public static native float[] getMinimapSize(long nativeHandle);
        public static native void setMinimapSize(long nativeHandle, float size);
        public static native boolean isLandmarkSelected(long nativeHandle, float x, float y);
        public static native void setTargetTrackId(long nativeHandle, int index);
        public static native boolean isUsedPointMoving(long nativeHandle);
        public static native boolean isUsedEraserMode(long nativeHandle);
        public static native int getMinimapTextureHandle(long nativeHandle);
    }

    static class BGSeparationNode {
        protected static native void confirm(long nativeHandle, String srcImage, String maskImage, String srcShadowImage, String maskShadowImage, boolean drawMode);
        protected static native Bitmap getCurrentBackgroundImage(long nativeHandle);
        protected static native void clearStack(long nativeHandle);
        protected static native boolean setInitialMask(long nativeHandle, boolean convertNeeded, Bitmap mask, String maskPath);
        protected static native void setPositionGizmoImage(long nativeHandle, Bitmap subjectImage, Bitmap subjectMask);
        protected static native void setBrushImageSegMask(long nativeHandle);
        protected static native void undo(long nativeHandle);
        protected static native void redo(long nativeHandle);
        protected static native boolean isUndoable(long nativeHandle);
        protected static native boolean isRedoable(long nativeHandle);

        protected static native void setSubjectSelected(long nativeHandle, boolean subjectSelected);
        protected static native boolean isSubjectSelected(long nativeHandle);

        // behind subject template support
        protected static native void setBehindSubjectTemplateMode(long nativeHandle, boolean behindSubjectTemplate);

        protected static native void setOutlineOn(long nativeHandle, boolean isOutlineOn);
        protected static native void setOutlineColor(long nativeHandle, float r, float g, float b);
        protected static native void setOutlineType(long nativeHandle, int style);
        protected static native void setOutlineDistance(long nativeHandle, float distance);
        protected static native void setOutlineDirection(long nativeHandle, float direction);
        protected static native void setOutlineSize(long nativeHandle, float size);
        protected static native void cancelOutline(long nativeHandle);
        protected static native void confirmOutline(long nativeHandle);
        protected static native String getOutlineInfo(long nativeHandle);

        protected static native void setInpaintOn(long nativeHandle, boolean isInpaintOn);
        protected static native void setInpaintMinMaxBrushRatio(long nativeHandle, float min, float max);
        protected static native void setInpaintModelSize(long nativeHandle, int size);
        protected static native void setInpaintBrushScale(long nativeHandle, float scale);
        protected static native void confirmInpaint(long nativeHandle);
        protected static native void cancelInpaint(long nativeHandle);
        protected static native boolean isInpaintUndoable(long nativeHandle);
        protected static native boolean isInpaintRedoable(long nativeHandle);
        protected static native void undoInpaint(long nativeHandle);
        protected static native void redoInpaint(long nativeHandle);
    }

    /**
     * None of these take a native handle. Each person is chosen by index, and
     * resetPersonalBeautyParams clears the settings for all persons at once.
     */
    public static class PersonalBeauty {
        public static native void setSkinSmoothPercentOnPerson(int index, float percent);
        public static native void setSkinTexturePercentOnPerson(int index, float percent);
        public static native void setRemoveBlemishOnPerson(int index, boolean isRemove);
        /**
         * The object overload reads a whole MakeupTypeInfo. setMakeupTypeInfoOnPerson passes only
         * the parts type, asset id and color code.
         */
        public static native void setMakeupTypeInfoObjOnPerson(int index, MakeupTypeInfo makeupTypeInfo);
        public static native void setMakeupTypeInfoOnPerson(int index, int partsType, int assetId, int colorCode);
        public static native void setFaceRotationParam(int index, FaceRotationParam faceRotationParam);
        public static native void setMakeupParamOnPerson(int index, MakeupParam makeupParam);
        public static native void setSkinLutParam(int index, SkinLutParam param);
        public static native void setFoundationParam(int index, FoundationParam param);
        public static native void setEyeBeautyParam(int index, EyeBeautyParam param);
        public static native void setSkinToneBalancePercentOnPerson(int index, float percent);
        public static native void setOilRemoverPercentOnPerson(int index, float percent);
        public static native void setRetouchBeauty(int index, RetouchParam param);
        public static native void setUniDetailWeightOnPerson(int index, String category, float weight);
        public static native void clearUniDistDetailWeightWithStyleOnPerson(int index, String style);
        public static native void resetPersonalBeautyParams();
        public static native void addLipLayer(int index, String path, int color1, float alpha1);
        public static native void clearLipLayer(int index);
        public static native void set3DLipGlossByIdOnPerson(int index, int assetId, int color, int alpha);
        public static native void set3dBeautyMarkOnPerson(int index, int assetId, float scaleX, float scaleY, int textType, boolean updateFrame);
        public static native void set3dBeautyMarkOnPersonByPath(int index, String path, float scaleX, float scaleY, int textType, boolean updateFrame);
        public static native void setSkinBeautyMarkOnPerson(int index, int assetId, int textType, int smoothType, boolean updateFrame);
        public static native void setSkinBeautyMarkOnPersonByPath(int index, String path, int textType, int smoothType, boolean updateFrame);
    }

    /**
     * Unlike LayerType, these constants carry no explicit number. Any numeric use would have to
     * rely on ordinal(), so keep the current order and append new constants at the end.
     */
    public enum SceneType {
        PRE, POST_FITLER, POST_STICKER, LAST, LENS_EDITOR_UI, BODY_BEAUTIFY;
    }
}
