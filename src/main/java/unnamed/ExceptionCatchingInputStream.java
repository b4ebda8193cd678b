/*
 * Wraps an InputStream so that read and skip failures are stored instead of thrown, and a caller
 * that cannot handle IOException checks getException afterwards. Instances come from a shared
 * static pool: obtain takes one or creates it and sets the wrapped stream, and release clears both
 * fields and puts the wrapper back. Pool access is synchronized on the queue itself because obtain
 * and release can be called from different threads.
 */
package unnamed;

import com.bumptech.glide.util.Util;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.util.Queue;

public class ExceptionCatchingInputStream extends InputStream {
    /**
     * Starts with capacity 0 and holds released wrappers until obtain reuses them.
     */
    private static final Queue<ExceptionCatchingInputStream> POOL = Util.createQueue(0);
    /**
     * Holds the last IOException caught by a read or skip and stays set until release, so a later
     * successful read does not clear it.
     */
    private IOException exception;
    private InputStream wrapped;

    ExceptionCatchingInputStream() {
    }

    @NonNull
    public static ExceptionCatchingInputStream obtain(@NonNull InputStream toWrap) {
        ExceptionCatchingInputStream result ;
        synchronized(POOL) {
            result = POOL.poll();
        }

        if (result == null) {
            result = new ExceptionCatchingInputStream();
        }

        // A reused wrapper already had its exception cleared by release, so only the stream needs
        // setting.
        result.wrapped = toWrap;
        return result;
    }

    @Override
    public int available() throws IOException {
        return this.wrapped.available();
    }

    @Override
    public void close() throws IOException {
        this.wrapped.close();
    }

    @Nullable
    public IOException getException() {
        return this.exception;
    }

    @Override
    public void mark(int readLimit) {
        this.wrapped.mark(readLimit);
    }

    @Override
    public boolean markSupported() {
        return this.wrapped.markSupported();
    }

    @Override
    public int read(byte[] buffer) {
        try {
            return this.wrapped.read(buffer);
        } catch (IOException e) {
            this.exception = e;
            // Returning -1 looks like end of stream and ends the caller's read loop, while the
            // real cause waits in getException.
            return -1;
        }
    }

    public void release() {
        this.exception = null;
        this.wrapped = null;
        synchronized(POOL) {
            POOL.offer(this);
        }

    }

    @Override
    public synchronized void reset() throws IOException {
        this.wrapped.reset();
    }

    @Override
    public long skip(long byteCount) {
        try {
            return this.wrapped.skip(byteCount);
        } catch (IOException e) {
            this.exception = e;
            return 0L;
        }
    }

    @Override
    public int read(byte[] buffer, int byteOffest, int byteCount) {
        try {
            return this.wrapped.read(buffer, byteOffest, byteCount);
        } catch (IOException e) {
            this.exception = e;
            return -1;
        }
    }

    @Override
    public int read() {
        try {
            return this.wrapped.read();
        } catch (IOException e) {
            this.exception = e;
            return -1;
        }
    }
}
