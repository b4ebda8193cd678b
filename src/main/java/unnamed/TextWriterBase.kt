/*
 * Writes values to a DataSink as text. Integer types are widened to Long for writeLong, floating
 * values and booleans go out as ASCII from their toString, and writeStringValue uses UTF-8. The
 * isEnabled flag is switched by enable, disable and suspend, but the write methods here never read
 * it.
 */
package unnamed

open class TextWriterBase(
    @JvmField val writer: DataSink
) {
    var isEnabled: Boolean = true
        protected set

    open fun begin() {}

    open fun disable() {
        isEnabled = false
    }

    open fun enable() {
        isEnabled = true
    }

    open fun end() {}

    /**
     * This does the same as disable here; subclasses may override either one.
     */
    open fun suspend() {
        isEnabled = false
    }

    /**
     * Widening keeps the sign, so byte -1 is written as -1L, not 255.
     */
    open fun writeByte(v: Byte) {
        writer.writeLong(v.toLong())
    }

    fun writeChar(v: Char) {
        writer.writeChar(v)
    }

    open fun writeDouble(v: Double) {
        // Kotlin's toString is used, e.g. 1.0 gives "1.0" and NaN gives "NaN".
        writer.writeAscii(v.toString())
    }

    open fun writeFloat(v: Float) {
        writer.writeAscii(v.toString())
    }

    open fun writeInt(v: Int) {
        writer.writeLong(v.toLong())
    }

    open fun writeLong(v: Long) {
        writer.writeLong(v)
    }

    /**
     * Internal, so only this module can emit text that bypasses the UTF-8 path.
     */
    internal fun writeRawString(v: String) {
        writer.writeAscii(v)
    }

    open fun writeShort(v: Short) {
        writer.writeLong(v.toLong())
    }

    open fun writeBoolean(v: Boolean) {
        writer.writeAscii(v.toString())
    }

    /**
     * Unlike writeRawString, this goes through writeUtf8 instead of raw ASCII output.
     */
    open fun writeStringValue(value: String) {
        writer.writeUtf8(value)
    }
}
