package unnamed

/**
 * The handler for one child element in XmlPullParser.parseElements: the element name and the action
 * that reads it.
 */
fun String.createElementHandler(action: () -> Unit): kotlin.Pair<String, () -> Unit> = this to action

/**
 * Adds one parsed element's value to the list.
 */
fun <T> MutableList<T>.addElement(element: T) {
    add(element)
}
