/*
 * Null-tolerant emptiness checks for Java callers; null counts as empty.
 */
package unnamed

object TextUtil {

    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()

    @JvmStatic
    fun isNotEmpty(text: CharSequence?): Boolean = !isEmpty(text)
}
