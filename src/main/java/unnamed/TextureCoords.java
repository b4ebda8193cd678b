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

    /**
     * The same quad for a texture rendered by GL (a framebuffer's), whose rows already run bottom up: t is not
     * flipped.
     */
    public static final float[] SCREEN = {
            0.f, 0.f,
            1.f, 0.f,
            0.f, 1.f,
            1.f, 1.f
    };

    private TextureCoords() {
    }
}
