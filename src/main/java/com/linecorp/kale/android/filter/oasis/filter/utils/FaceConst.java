package com.linecorp.kale.android.filter.oasis.filter.utils;

import com.linecorp.kale.android.camera.shooting.sticker.StickerItem;
import com.linecorp.kale.android.filter.oasis.filter.sticker.FaceFeature;
import com.linecorp.kuru.impl.FaceData;

import java.util.Arrays;
import java.util.List;

/**
 * Face mesh tables of the face change effect, over the 66 tracked landmarks.
 */
public class FaceConst {
    /**
     * Where each landmark lies on the face mask image (x, y in 0..1): the first 66 points of the skin
     * template.
     */
    public static final float[] faceChangeTextureVertex = Arrays.copyOf(StickerItem.SkinEx.NULL.vertices, FaceData.SHAPE_SIZE_2D);

    /**
     * The Delaunay triangles of faceChangeTextureVertex as one GL_TRIANGLE_STRIP: each triangle after the
     * first is joined by repeating the previous index and its own first one, which makes only empty
     * triangles in between.
     */
    public static final short[] faceChangeTriangles = buildStrip(FaceFeature.triangulate(faceChangeTextureVertex, FaceData.SHAPE_SIZE));

    private static short[] buildStrip(List<int[]> triangles) {
        if (triangles.isEmpty()) {
            return new short[0];
        }
        short[] strip = new short[3 + (triangles.size() - 1) * 5];
        int i = 0;
        for (int[] t : triangles) {
            if (i > 0) {
                strip[i] = strip[i - 1];
                i++;
                strip[i++] = (short) t[0];
            }
            strip[i++] = (short) t[0];
            strip[i++] = (short) t[1];
            strip[i++] = (short) t[2];
        }
        return strip;
    }
}
