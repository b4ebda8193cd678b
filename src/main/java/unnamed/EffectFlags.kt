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
)
