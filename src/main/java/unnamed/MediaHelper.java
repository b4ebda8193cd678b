package unnamed;

/**
 * Codec instances are a scarce device resource: before a new hardware encoder is taken, codecs that
 * were dropped without release are collected and finalized so they give theirs back.
 */
public final class MediaHelper {

    public static void beforeEncoderCreated() {
        System.gc();
        System.runFinalization();
    }
}
