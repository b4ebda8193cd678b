/*
 * Frame renderer contract with lifecycle calls and a timestamp, which also receives SurfaceTexture
 * frame-available callbacks.
 */
package unnamed;

import android.graphics.SurfaceTexture;

public interface FrameRenderer2 extends SurfaceTexture.OnFrameAvailableListener {
    void start();

    void pause();

    void resume();

    void setTimestamp(long timestampNanos);

    void release();
}
