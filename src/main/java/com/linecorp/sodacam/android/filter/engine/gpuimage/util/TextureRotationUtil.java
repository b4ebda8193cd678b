package com.linecorp.sodacam.android.filter.engine.gpuimage.util;

import com.linecorp.sodacam.android.filter.engine.gpuimage.Rotation;

/**
 * Texture coordinates (s, t pairs) for the full-screen quad, whose vertices run bottom-left,
 * bottom-right, top-left, top-right. Textures have their first row at t = 0, so the plain table
 * maps the quad's bottom to t = 1. Rotations turn the picture clockwise.
 */
public class TextureRotationUtil {

    public static final float[] TEXTURE_NO_ROTATION = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
    };

    public static final float[] TEXTURE = TEXTURE_NO_ROTATION;

    public static final float[] TEXTURE_ROTATED_90 = {
            1.0f, 1.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            0.0f, 0.0f,
    };

    public static final float[] TEXTURE_ROTATED_180 = {
            1.0f, 0.0f,
            0.0f, 0.0f,
            1.0f, 1.0f,
            0.0f, 1.0f,
    };

    public static final float[] TEXTURE_ROTATED_270 = {
            0.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 0.0f,
            1.0f, 1.0f,
    };

    /**
     * A new array: the table of the rotation, with s mirrored for a horizontal flip and t for a
     * vertical one.
     */
    public static float[] getRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] table;
        switch (rotation) {
            case ROTATION_90:
                table = TEXTURE_ROTATED_90;
                break;
            case ROTATION_270:
                table = TEXTURE_ROTATED_270;
                break;
            default:
                table = TEXTURE_NO_ROTATION;
                break;
        }
        float[] coords = table.clone();
        for (int i = 0; i < coords.length; i += 2) {
            if (flipHorizontal) {
                coords[i] = 1.0f - coords[i];
            }
            if (flipVertical) {
                coords[i + 1] = 1.0f - coords[i + 1];
            }
        }
        return coords;
    }

    public static float[] getHorizontalTextureFlip() {
        return getRotation(Rotation.NORMAL, true, false);
    }
}
