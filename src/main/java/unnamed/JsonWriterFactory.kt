/*
 * Picks a JSON writer over the sink: an IndentedJsonWriter when prettyPrint is enabled, otherwise
 * a plain TextWriterBase.
 */
@file:JvmName("JsonWriterFactory")

package unnamed

fun createJsonWriter(sb: DataSink, json: AbstractJsonFormat): TextWriterBase {
    if (json.configuration.prettyPrint) {
        return IndentedJsonWriter(sb, json)
    } else {
        return TextWriterBase(sb)
    }
}
