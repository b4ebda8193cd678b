package unnamed

/**
 * A screen that takes a scheme in place once it is shown (SchemeController hands on the stored one).
 */
interface SchemeProcessor {
    fun process(scheme: String)
}
