package unnamed

/**
 * A screen that takes scheme data (the query part of a deep link) and opens what it names.
 */
interface SchemeDataHandler {
    fun processScheme(schemeData: String)
}
