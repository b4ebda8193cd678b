/*
 * Mutable holder for four byte counts: max, free, peak and total.
 */
package unnamed;

public abstract class MemoryStats {
    public long maxBytes;
    public long freeBytes;
    public long peakBytes;
    public long totalBytes;
}
