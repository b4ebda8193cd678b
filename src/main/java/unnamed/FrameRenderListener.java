/*
 * Callbacks from rendering: one per drawn frame with the display filter, vertex and texture
 * buffers and a timestamp, one on reset, and one when an input's size changes.
 */
package unnamed;

import com.linecorp.b612.android.filter.oasis.filter.FilterOasisScreenDisplayFilter;

import java.nio.FloatBuffer;

public interface FrameRenderListener {
    void onRenderFrame(int i, FilterOasisScreenDisplayFilter filterOasisScreenDisplayFilter, FloatBuffer vertexBuffer, FloatBuffer texBuffer, long timestamp);

    void onRenderReset();

    void onSizeChanged(VideoInput input, int width, int height);
}
