package unnamed

/**
 * Pairs an XML element name with the handler that XmlReader.parseElements runs when the parser
 * meets that element, the same pair that `name to { ... }` builds.
 */
object ElementHandlerFactory {
    @JvmStatic
    fun create(elementName: String, handler: () -> Unit): kotlin.Pair<String, () -> Unit> = elementName to handler
}
