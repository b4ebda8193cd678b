/*
 * Sink interface for writing chars, longs, and UTF-8 or ASCII text.
 */
package unnamed;

public interface DataSink {
    void writeChar(char value);
    void writeUtf8(String text);
    void writeAscii(String text);
    void writeLong(long value);
}
