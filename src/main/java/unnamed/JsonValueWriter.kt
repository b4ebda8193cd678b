/*
 * Writes string values quoted through the base writer, or raw when quoteValues is false.
 */
package unnamed

internal class JsonValueWriter(writer: DataSink, private val quoteValues: Boolean) :
    TextWriterBase(writer) {
    override fun writeStringValue(value: String) {
        if (quoteValues) super.writeStringValue(value) else super.writeRawString(value)
    }
}
