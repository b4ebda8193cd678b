/*
 * Stand-in for the B612 native memory helper (part of the camera's native engine, a JNI library that
 * is not served for the JVM). No native buffer is ever handed out here (the native engines' stand-ins
 * give address 0), so free has nothing to release.
 */
package com.linecorp.b612.android.utils;

public final class MemoryUtil {

    private MemoryUtil() {
    }

    /**
     * The size bytes of native memory at address as a buffer. No native buffer is handed out here, so address 0
     * gives a zero-filled direct buffer of that size; any other address is refused (the JVM cannot map it).
     */
    public static java.nio.ByteBuffer toByteBuffer(long address, int size) {
        if (address != 0L) {
            throw new UnsupportedOperationException("no native memory in this build");
        }
        return java.nio.ByteBuffer.allocateDirect(size);
    }

    /** Releases a native buffer at address; nothing is allocated natively, so this does nothing. */
    public static void free(long address) {
    }
}
