/*
 * Receives a produced frame, as a Bitmap or as a sized byte buffer.
 */
package unnamed;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public interface FrameCallback {

    void onBitmapReady(Bitmap b);
    void onBufferReady(ByteBuffer data, int width, int height);
}
