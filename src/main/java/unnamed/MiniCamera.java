package unnamed;

/**
 * A sticker's mini camera settings, read from its JSON. DEFAULT: the sticker sets none.
 */
public class MiniCamera {
    public static final MiniCamera DEFAULT = new MiniCamera();
}
