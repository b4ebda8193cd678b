package unnamed;

import com.linecorp.sodacam.android.filter.engine.gpuimage.Rotation;
import com.linecorp.sodacam.android.filter.engine.gpuimage.util.TextureRotationUtil;

/**
 * Texture coordinates for the renderers' full-screen quad (TextureRotationUtil's tables): the plain table,
 * the one mirrored left to right, the one the Kuru engine reads (its frames have their first row at the
 * bottom, so the table is flipped top to bottom), and a rotated copy.
 */
public final class CubeTextureCoords {

    private CubeTextureCoords() {
    }

    public static final float[] textureCoords = TextureRotationUtil.TEXTURE_NO_ROTATION;

    public static final float[] flipXTextureCoords = TextureRotationUtil.getRotation(Rotation.NORMAL, true, false);

    public static final float[] kuruTextureCoords = TextureRotationUtil.getRotation(Rotation.NORMAL, false, true);

    /** The Kuru table under the name the video recorder uses. */
    public static final float[] TEXTURE_COORDS = kuruTextureCoords;

    /** A new copy of the Kuru table mirrored left to right. */
    public static float[] mirrored() {
        return TextureRotationUtil.getRotation(Rotation.NORMAL, true, true);
    }

    public static float[] getRotatedTextureCoords(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        return TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);
    }
}
