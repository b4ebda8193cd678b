package unnamed

/**
 * The app scheme's fixed parts as the store and gallery screens name them: the prefix of an app
 * link ("soda://"), the app scheme itself (APP.scheme) and the gallery route (GALLERY).
 */
object SchemeConstants {

    object APP {
        val scheme: String
            get() = SchemeRouter.getSchemeString()
    }

    val GALLERY: SchemeRouter
        get() = GallerySchemeHandler

    @JvmStatic
    fun getSchemePrefix(): String = SchemeRouter.getSchemePrefix()
}
