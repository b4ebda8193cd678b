/*
 * Stand-in for the B612 native memory helper (part of the camera's native engine, a JNI library that
 * is not served for the JVM). No native buffer is ever handed out here (the native engines' stand-ins
 * give address 0), so free has nothing to release.
 */
package com.linecorp.b612.android.utils;

public final class MemoryUtil {

    private MemoryUtil() {
    }

    /** Releases a native buffer at address; nothing is allocated natively, so this does nothing. */
    public static void free(long address) {
    }
}
