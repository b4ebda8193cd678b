/*
 * Keeps a process-wide list of returned byte arrays and hands one back only when a request asks
 * for exactly its length, otherwise allocating a new array; both paths lock on the singleton.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 内存管理 避免重复的创建新的内存
 */
public class BytePool {

    private static final BytePool INSTANCE = new BytePool();
    private List buffers = new ArrayList<>();

    public static byte[] obtain(int size) {
        return INSTANCE.takeBuffer(size);
    }

    public static void recycle(byte[] toRecycle) {
        INSTANCE.returnBuffer(toRecycle);
    }

    public synchronized byte[] takeBuffer(int bufferSize) {
        for (Iterator itr = buffers.iterator(); itr.hasNext(); ) {
            final byte[] buffer = (byte[]) itr.next();
            if (buffer.length == bufferSize) {
                // The reused array is zeroed so callers see the same contents as a new one, and
                // returning right after the removal means the iterator is never advanced over the
                // changed list.
                Arrays.fill(buffer, (byte) 0);
                buffers.remove(buffer);
                return buffer;
            }
        }
        return new byte[bufferSize];
    }

    public synchronized void returnBuffer(byte[] buffer) {
        buffers.add(buffer);
    }
}
