package unnamed

/**
 * A template scheme that came in while the camera was not yet resumed: who sent it and the id of
 * the template's style, kept until it can be applied.
 */
class StyleSchemeRequest(private val from: String, private val styleId: Int) {

    fun from(): String = from

    fun styleId(): Int = styleId
}
