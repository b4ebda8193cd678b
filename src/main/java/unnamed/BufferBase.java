package unnamed;

public abstract class BufferBase {

    // Uses getCapacity() + 1 as the capacity when bit 0 of i2 is set.
    public static void ensureCapacity$default(BufferBase bufferBase, int i, int i2, Object obj) {
        // A non-null obj marks a super call, which this default-argument path rejects.
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: ensureCapacity");
        }
        // Example: i2 = 1 with capacity 10 requests 11, ignoring the passed i.
        if ((i2 & 1) != 0) {
            i = bufferBase.getCapacity() + 1;
        }
        bufferBase.ensureCapacity(i);
    }

    /**
     * @param newCapacity Minimum capacity to accommodate.
     */
    public abstract void ensureCapacity(int newCapacity);

    /**
     * Returns amount of elements that can be stored in buffer.
     */
    public abstract int getCapacity();

    public abstract Object getValue();
}
