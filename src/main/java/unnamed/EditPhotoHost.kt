package unnamed

/** The photo edit screen as its child screens see it: the nClick parameters of the session. */
interface EditPhotoHost {
    fun getNClickParam(): String
}
