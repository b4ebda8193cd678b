package unnamed;

/**
 * Texture coordinates of a quad drawn from a bitmap, as a triangle strip, (s, t) per vertex: the bitmap's rows run
 * top down, so t is flipped.
 */
public final class TextureCoords {
    public static final float[] coords = {
            0.f, 1.f,
            1.f, 1.f,
            0.f, 0.f,
            1.f, 0.f
    };

    private TextureCoords() {
    }
}
