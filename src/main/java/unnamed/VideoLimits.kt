package unnamed

/** Limits of the videos that the editor takes. */
object VideoLimits {

    /** The longest video the gallery opens for editing (GalleryViewFragment refuses longer ones): 3 minutes. */
    @JvmField
    val maxDurationMs: Long = 180000L
}
