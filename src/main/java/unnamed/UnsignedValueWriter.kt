/*
 * Writes integers as their unsigned decimal text, either as a quoted string value or raw,
 * according to the quoted flag.
 */
package unnamed

internal class UnsignedValueWriter(
    writer: DataSink,
    private val quoted: Boolean
) : TextWriterBase(writer) {
    override fun writeByte(value: Byte) {
        // For example, byte -1 is written as 255, and Int -1 in writeInt as 4294967295.
        val text = value.toUByte().toString()
        if (quoted) writeStringValue(text) else writeRawString(text)
    }

    override fun writeShort(value: Short) {
        val text = value.toUShort().toString()
        if (quoted) writeStringValue(text) else writeRawString(text)
    }

    override fun writeInt(value: Int) {
        val text = value.toUInt().toString()
        if (quoted) writeStringValue(text) else writeRawString(text)
    }

    override fun writeLong(value: Long) {
        val text = value.toULong().toString()
        if (quoted) writeStringValue(text) else writeRawString(text)
    }
}
