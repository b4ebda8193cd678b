/*
 * Stand-in for the B612 native GL helper (part of the camera's native engine, a JNI library that is not served
 * for the JVM). It uploads a frame that lies in native memory into the bound texture. No native frame is ever
 * handed out here (the native engines' stand-ins give address 0), so with address 0 there is nothing to upload;
 * any other address is refused, since the JVM cannot read native memory by address.
 */
package com.linecorp.b612.android.gl;

public class GlNativeHelper {

    /** Uploads width x height RGB pixels at the native address into the texture bound to GL_TEXTURE_2D. */
    public void glTexImage2DRGB(int width, int height, long address) {
        if (address == 0L) {
            return;
        }
        throw new UnsupportedOperationException("no native frame memory in this build");
    }
}
