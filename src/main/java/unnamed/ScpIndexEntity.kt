/*
 * Pairs a type string with a list of id strings, with value equality.
 */
package unnamed

data class ScpIndexEntity(
    val type: String,
    val ids: List<String>,
)
