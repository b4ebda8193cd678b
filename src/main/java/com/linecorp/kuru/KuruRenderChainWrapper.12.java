package com.linecorp.kuru;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * KuruRenderChain wrapper class
 * K-uru Native Library interface.
 */
public class KuruRenderChainWrapper
{
    /**
     * 왜곡 전용 너비조절 노드
     */
    static class UniDistortionNode
    {
        private static native void setBrushSize(long pChain, float size);
        /**
         * Each private native has a package-private forwarding method. Callers outside the package
         * cannot reach these, and the handle passed in is the chain pointer the native side
         * expects.
         */
        static void setBrushSizeFor(long handle, float size) { setBrushSize(handle, size); }

        private static native void setExcludesTouchDistortion(long pChain, boolean exclude);
        static void setExcludesTouchDistortionFor(long handle, boolean exclude) {
            setExcludesTouchDistortion(handle, exclude);
        }

        private static native boolean isUndoable(long pHandle);
        static boolean isUndoableFor(long handle) { return isUndoable(handle); }

        private static native boolean isRedoable(long pHandle);
        static boolean isRedoableFor(long handle) { return isRedoable(handle); }

        private static native void undo(long pHandle);
        static void undoFor(long handle) { undo(handle); }

        private static native void redo(long pHandle);
        static void redoFor(long handle) { redo(handle); }

        /**
         * This native is declared with pChain while undo and redo use pHandle. Both receive the
         * same long handle from the For wrappers.
         */
        private static native void undoRedoCancel(long pChain);
        static void undoRedoCancelFor(long handle) { undoRedoCancel(handle); }

        private static native void undoRedoConfirm(long pChain);
        static void undoRedoConfirmFor(long handle) { undoRedoConfirm(handle); }

        /**
         * This takes no chain handle, so the track-to-id mapping cannot be scoped to a chain
         * through its arguments.
         */
        static native int getUniqueIdByTrackId(int trackId);

        /**
         * This is the setter paired with getUniqueIdByRect. The rectangle is passed as left, top,
         * right, bottom floats, and no chain handle is given.
         */
        static native void setUniqueIdByRect(float l, float t, float r, float b, int trackId);

        static native int getUniqueIdByRect(float l, float t, float r, float b);

        private static native void clearFaceBoundary(long handle);
        static void clearFaceBoundaryFor(long handle) {clearFaceBoundary(handle); }

        private static native void getFaceCenter(long handle, int faceIndex, PointF center);
        /**
         * The center is written into the caller's PointF rather than returned, so one instance can
         * be reused across face indices.
         */
        static void getFaceCenterFor(long handle, int faceIndex, PointF center) {
            getFaceCenter(handle, faceIndex, center);
        }

        private static native void getFaceRadius(long handle, int faceIndex, PointF radius);
        /**
         * The radius is returned through a PointF, so it carries two components, and it is written
         * into the caller's instance.
         */
        static void getFaceRadiusFor(long handle, int faceIndex, PointF radius) {
            getFaceRadius(handle, faceIndex, radius);
        }

        private static native void clearTouchUni(long handle);
        static void clearTouchUniFor(long handle) { clearTouchUni(handle); }

        private static native boolean getLastTouchUpValid(long handle);
        /**
         * The wrapper name says "is" while the native says "get". Both return the same boolean.
         */
        static boolean isLastTouchUpValidFor(long handle) { return getLastTouchUpValid(handle); }
    }

    public static class StampNode
    {
        protected static native void selectStamp(long pChain, int type, String name);
        protected static native void updateStamp(long pHandle, int type, Bitmap image, String name, boolean animate);
        protected static native String[] getStampList(long pHandle, int type);
        protected static native void deleteStamps(long pHandle, int type,String[] pNames);
        /**
         * This returns a PointF and also receives one as out. RectF in getStampRect follows the
         * same shape.
         */
        protected static native PointF getStampSize(long pHandle, int type, PointF out, String name);
        protected static native RectF getStampRect(long pHandle, int type, RectF out, String name);
        protected static native void setRotationSnapColor(long pHandle, int type, float r, float g, float b);
        protected static native void setAlpha(long pHandle, int type, float alpha);
        protected static native void setBrushScale(long pHandle, int type, float scale);
        protected static native String toJson(long pHandle, int type, String mode);
        protected static native void fromJson(long pHandle, int type, String json, String mode);
        protected static native void addStampBitmap(long pHandle, int type, Bitmap image, String json, String sound, float percent, int order);
        protected static native void save(long pHandle, int type, String fileName);
        protected static native void load(long pHandle, int type, String stampName);
        protected static native void setMaxStamp(long pHandle, int type, int max);
        protected static native void setBackgroundBitmap(long pHandle, int type, Bitmap image);
        protected static native void showBackgroundOnly(long pHandle, int type, boolean show);
        protected static native boolean ableToBringToFront(long pHandle, int type, int order);
        protected static native boolean ableToSendToBack(long pHandle, int type, int order);
        protected static native void sendToBack(long pHandle, int type, int order);
        protected static native void bringToFront(long pHandle, int type, int order);
        protected static native void cloneStamp(long pHandle, int type);
    }

////////////////////////////////////////////////////////////////////////////////////////////////
//
// Collage Node interface
//
////////////////////////////////////////////////////////////////////////////////////////////////
    public static class CollageEditor
    {
        /**
         * 콜라주 이미지를 추가하는 함수입니다.
         * @param pChain 체인에 대한 네이티브 포인터
         * @param bitmap 소스 비트맵
         * @param slotIndex 해당 이미지가 들어갈 슬롯의인덱스
         */
        protected static native void addCollage(long pChain, Bitmap bitmap, int slotIndex);
        /**
         * 콜라주 이미지를 추가하는 함수입니다.
         * @param pChain 체인에 대한 네이티브 포인터
         * @param textureId 소스 비트맵의  texture id
         * @param slotIndex 해당 이미지가 들어갈 슬롯의인덱스
         */
        protected static native void addCollageTexutreId(long pChain, int textureId, int slotIndex);
        /**
         * 콜라주 이미지를 교체하는 함수입니다.
         * @param pChain 체인에 대한 네이티브 포인터
         * @param textureId 소스 비트맵의  texture id
         */
        protected static native void replaceCollageTextureId(long pChain, int textureId);
        /**
         * 각각의 이미지 슬롯의 사각형 모양을 업데이트해주는 곳입니다.
         * @param pChain 체인에 대한 네이티브 포인터
         * @param pRcs  RectF 배열입니다.
         */
        protected static native void updateRects(long pChain, RectF[] pRcs);
        /**
         * 각각의 이미지 슬롯의 사각형모양과 회전각
         * @param pChain
         */
        protected static native RectF[] getRects(long pChain);

        /**
         * 콜라주 에디터 옵션을 닫습니다.
         * @param pChain 체인에 대한 네이티브 포인터
         */
        protected static native void confirmEdit(long pChain);
        /**
         * 콜라주 에디터 편집을 취소합니다.
         * @param pChain 체인에 대한 네이티브 포인터
         */
        protected static native void cancelEdit(long pChain);

        /**
         * 렌더링된 비트맵을 곧 반환할 것임을 알립니다.
         * @param pChain 체인에 대한 네이티브 포인터
         */
        protected static native void prepareRenderResult(long pChain);
        /**
         * 결과물을 framebuffer 에 렌더링합니다.
         * @param pChain 체인에 대한 네이티브 포인터
         * @param pBuffer framebuffer 소스
         */
        protected static native int renderResultFrameBuffer(long pChain, int pBuffer);
        /**
         * 결과물을 얻어가는 것을 끝낸다고 엔진측에 전달합니다.
         * @param pChain 체인에 대한 네이티브 포인터
         */
        protected static native void finishRenderResult(long pChain);

        /**
         * framebuffer 캐쉬를 업데이트해주는 함수입니다.
         * @param pChain 체인에 대한 네이티브 포인터
         * @param pBuffer framebuffer 소스
         */
        protected static native void updateFrameBuffer(long pChain, int pBuffer);
        /**
         * This is updateFrameBuffer with an extra index argument.
         */
        protected static native void updateFrameBufferWithIndex(long pChain, int pBuffer, int pIndex);
        /***
         * 콜라주 에디터 옵션 이전의 콜라주 데이터를 Create
         * @param pChain
         * @param pJson
         */
        protected static native void snapshotCollageData(long pChain, String pJson);
        /**
         * This is the counterpart of snapshotCollageData and also takes the data as a JSON string.
         */
        protected static native void restoreCollageData(long pChain, String pJson);
        protected static native void setEnabledGizmos(long pChain, boolean pEnable);
        /**
         * Rotate the bitmap.
         * @param pChain
         */
        protected static native void rotateImage(long pChain);
        /**
         * flip the bitmap.
         * @param pChain
         * @param pType flip direction
         */
        protected static native void flipImage(long pChain, int pType);
        protected static native void setBorderWidth(long pChain, float width);
        protected static native void setBorderColor(long pChain, float r, float g, float b);
        protected static native float getBorderWidth(long pChain);
        /**
         * The color is set as three floats r, g, b but read back as a float array.
         */
        protected static native float[] getBorderColor(long pChain);
        protected static native void updateImage(long pChain, Bitmap bitmap);
        protected static native void setRatio(long pChain, int w, int h);
        /**
         * The ratio is set as two ints w and h but read back as a float array.
         */
        protected static native float[] getRatio(long pChain);

        protected static native void setWatermark(long pChain, Bitmap watermark, float opacity, float gap, float sizeRatio, float offset);
        /**
         * This takes no JSON argument, unlike snapshotCollageData.
         */
        protected static native void snapshotCollages(long pChain);
        protected static native void setSelectedNode(long pChain);
        protected static native void setSvgPath(long pChain, String path, boolean fix);
        /**
         * This is public, unlike the other collage natives, and its parameter is named handle
         * instead of pChain.
         */
        public static native int[] getDominantColors(long handle, int type);

        protected static native Bitmap getResultBitmap(long pChain);
        /**
         * The value is passed as resultHeight.
         */
        protected static native void setMaxSaveSizeStrip(long pChain, int resultHeight);
    }
    /***
     * 헤어 마스크 브러쉬 노드
     */
    public static class HairMaskBrushNode
    {
        protected static native void setEraserMode(long pChain, boolean on);
        protected static native void reset(long pChain);
        protected static native void undo(long pChain);
        protected static native void redo(long pChain);
        /**
         * These are the queries to pair with undo and redo.
         */
        protected static native boolean isUndoable(long pChain);
        protected static native boolean isRedoable(long pChain);
        protected static native void setBrushScale(long pChain, float base);
    }

    /**
     * 헤어 스무딩노드 set, get 에 의해 intensity 가 결정됩니다.
     */
    public static class HairSmoothNode
    {
        protected static native void setIntensity(long pChain, float value);
        protected static native float getIntensity(long pChain);
    }

    /**
     * 왜곡 전용 proportion 노드
     */
    static class ProportionDistortionNode
    {
        protected static native void undo(long pChain);
        protected static native void redo(long pChain);
        protected static native void clear(long pChain);
        /**
         * This node mixes pChain and pHandle parameter names. Both carry the same long handle.
         */
        protected static native boolean isVipStatus(long pHandle);
        protected static native boolean isUndoable(long pHandle);
        protected static native boolean isRedoable(long pHandle);
        protected static native void setShiftSide(long pChain, int type);
        protected static native void setMode(long pChain, int type);
        protected static native void setStrength(long pChain, float value);
        protected static native void resetGizmo(long pChain, int value);
        protected static native void setStretchBodyMode(long pChain, boolean active);
        protected static native Bitmap getResultBitmap(long pChain);
        protected static native void addStack(long pChain);
        protected static native int getUsedDistortions(long pChain);
    }
    /**
     * AI 헤어 브러쉬 마스크 노드입니다.
     */
    static class AIHairBrushMaskNode
    {
        protected static native void setCancelMode(long pChain, boolean on);
        protected static native void showOriginalImage(long pChain, boolean show);
        protected static native void setTouchOffMode(long pChain, boolean on);
        protected static native void setEraserMode(long pChain, boolean on);
        protected static native void setBrushFeather(long pChain, float feather);
        protected static native void setBrushStrokeAlpha(long pChain, float alpha);
        protected static native int getBrushCount(long pChain);
        protected static native int getEraserCount(long pChain);
        protected static native void setBrushScale(long pChain, float base);
        protected static native void reset(long pChain);
        protected static native void undo(long pChain);
        protected static native void redo(long pChain);
        /**
         * cancel sits alongside reset and undo as a separate operation, and setCancelMode is a
         * separate toggle.
         */
        protected static native void cancel(long pChain);
        protected static native boolean isUndoable(long pChain);
        protected static native boolean isRedoable(long pChain);
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////
//
// Enumerations
//
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public enum BrushType
    {
        /**
         * Native values are given explicitly and do not follow declaration order, so always pass
         * kuruValue, never ordinal(). Several constants share one value: OUTLINE and BORDER send
         * 3, MOSAIC_OIL and MOSAIC_OIL_COLOR send 4, MOSAIC and MOSAIC_Square send 5, and BLUR and
         * BLUR_Gaussian send 8.
         */
        COLOR(0/*BrushType::COLOR*/, 0.0015f,  0.15f),
        STAMP(1/*BrushType::STAMP*/, 0.0025f, 0.5f),
        HIGHLIGHTER(2/*BrushType::HIGHLIGHTER*/, 0.0015f, 0.15f),
        OUTLINE(3/*BrushType::OUTLINE*/, 0.01635f, 0.3f),
        BORDER(3/*BrushType::OUTLINE*/, 0.01635f, 0.3f),
        MOSAIC(5/*BrushType::MOSAIC_Square*/, 0.0015f, 0.15f),
        MOSAIC_OIL(4/*BrushType::MOSAIC_OIL*/, 0.0015f, 0.15f),
        MOSAIC_OIL_COLOR(4/*BrushType::MOSAIC_OIL*/, 0.0015f, 0.15f), // COLOR Combination
        MOSAIC_Square(5/*BrushType::MOSAIC_Square*/, 0.0015f, 0.15f),
        MOSAIC_Triangle(6/*BrushType::MOSAIC_Triangle*/, 0.0015f, 0.15f),
        MOSAIC_Hexagon(7/*BrushType::MOSAIC_Hexagon*/, 0.0015f, 0.15f),
        BLUR(8/*BrushType::BLUR_Gaussian*/, 0.0015f, 0.15f),
        BLUR_Gaussian(8/*BrushType::BLUR_Gaussian*/, 0.0015f, 0.15f),
        BLUR_Motion(9/*BrushType::BLUR_Motion*/, 0.0015f, 0.15f),
        BLUR_Horizontal(10/*BrushType::BLUR_Horizontal*/, 0.0015f,  0.15f),
        ERASER(11/*BrushType::ERASER*/, 0.0015f, 0.15f),
        MESH_Image(12/*BrushType::MESH_Image*/, 0.0015f,0.15f),
        TEXT(13/*BrushType::TEXT*/, 0.0025f,  0.35f),
        NONE(14/*BrushType::NONE*/, 0.0f, 1.0f);


        /**
         * Because several constants share a value, kuruValue cannot be turned back into a unique
         * constant. Any reverse lookup would have to pick one of the aliases.
         */
        public final int kuruValue;
        /**
         * min and max are stored per constant as given. For example, COLOR keeps 0.0015 to 0.15,
         * STAMP keeps 0.0025 to 0.5, and NONE keeps 0.0 to 1.0.
         */
        public final float min;
        public final float max;
        BrushType(int value, float min, float max)
        {
            this.kuruValue = value;
            this.min = min;
            this.max = max;
        }

        /**
         * This compares constants, not kuruValue, so an alias counts only if it is listed here.
         */
        public boolean isBrushType()
        {
            return this == COLOR || this == STAMP || this == HIGHLIGHTER || this == OUTLINE || this == BORDER;
        }

        public boolean isMosaicType()
        {
            // Membership is by constant, not by native value. BLUR_Horizontal is included. MOSAIC
            // is not, even though it sends the same value as MOSAIC_Square.
            return this == MOSAIC_Square || this == MOSAIC_Triangle || this == MOSAIC_Hexagon || this == MOSAIC_OIL || this == MOSAIC_OIL_COLOR || this == BLUR_Horizontal;
        }

        public boolean isBlurType()
        {
            // Only BLUR_Gaussian and BLUR_Motion match. BLUR sends the same value 8 as
            // BLUR_Gaussian but returns false here.
            return this == BLUR_Gaussian || this == BLUR_Motion;
        }
    }

    public enum CdnResourceModel
    {
        /**
         * This is the only constant, so every use sends 0.
         */
        AUTO_ADJUST(0);

        public final int kuruValue;
        CdnResourceModel(int value)
        {
            this.kuruValue = value;
        }

    }
    public enum FrameType
    {
        /**
         * NONE is -1 while the others start at 0, so kuruValue is one less than ordinal(). Only
         * kuruValue goes to the native side.
         */
        NONE(-1),
        COLOR(0),
        PICKER_COLOR(1),
        BLUR(2),
        IMAGE(3),
        GRADATION(4);

        public final int kuruValue;
        FrameType(int value)
        {
            this.kuruValue = value;
        }

        /**
         * This is a linear scan over values(). It never returns null: any unmatched input,
         * including out-of-range numbers, maps to NONE. As a result, an unknown value cannot be
         * told apart from an explicit -1.
         */
        public static FrameType findBy(int in)
        {
            for(FrameType e : FrameType.values())
            {
                if(e.kuruValue == in) return e;
            }

            return NONE;
        }
    }

    public enum StampType
    {
        /**
         * kuruValue matches ordinal() here, but it is stored explicitly so that reordering or
         * inserting constants does not change what is sent.
         */
        IMAGE(0),
        TEXT(1),
        PHOTO(2);

        public final int kuruValue;

        StampType(int value)
        {
            this.kuruValue = value;
        }
    }

    public enum EyeBrowType
    {
        /**
         * As in StampType, values are explicit so that declaration order does not affect the
         * native value.
         */
        NORMAL(0),
        SLIM_STRAIGHT(1),
        SLIM_ARCH(2);

        public final int kuruValue;

        EyeBrowType(int value)
        {
            this.kuruValue = value;
        }
    }


}
