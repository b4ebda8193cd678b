/*
 * Mutable HeaderHolder subclass that carries a byte array, an int count and a long timestamp
 * through plain getters and setters. The array reference is stored and returned as is, not copied.
 */
package unnamed;

public class TimestampedBlob extends HeaderHolder {
    private byte[] bytes;
    private int count;
    private long timestamp;

    public byte[] getBytes() {
        return this.bytes;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public int getCount() {
        return this.count;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setCount(int i) {
        this.count = i;
    }
}
