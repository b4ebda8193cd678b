package unnamed

/** How the app compresses the JPEG files it writes. */
object CompressConstants {
    const val JPEG_QUALITY = 95
}
