package unnamed

/**
 * mode defaults to -1 and every flag defaults to false. The fields are mutable and exposed
 * directly to Java.
 */
class EffectFlags(
    @JvmField var mode: Int = -1,
    @JvmField var hasFace: Boolean = false,
    @JvmField var hasBody: Boolean = false,
    @JvmField var isFrontCamera: Boolean = false,
    @JvmField var isHdr: Boolean = false
) {
    /**
     * The gallery screen's form: the list's start index and refresh flag, the third flag
     * (hasBlur, kept in hasBody: guess) and the QR-scan mode, which the list reads from isHdr.
     */
    /** The gallery form's refresh flag (hasFace): the list refreshes its ad banner. */
    val shouldRefreshBanner: Boolean
        get() = hasFace

    constructor(mode: Int, hasFace: Boolean, hasBlur: Boolean, isQRScanMode: Boolean) :
        this(mode, hasFace, hasBlur, false, isQRScanMode)
}
