package unnamed;

/**
 * Texture coordinates of a full-screen quad as a triangle strip, (s, t) per vertex: (0,0), (1,0), (0,1), (1,1).
 */
public final class TextureCoordinates {
    public static final float[] FULL_SCREEN_COORDS = {
            0.f, 0.f,
            1.f, 0.f,
            0.f, 1.f,
            1.f, 1.f
    };

    private TextureCoordinates() {
    }
}
