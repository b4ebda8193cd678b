/*
 * A GPU image filter that passes its output size, divided by a scale factor, to the base filter.
 */
package unnamed;

import com.linecorp.b612.android.filter.gpuimage.GPUImageFilter;

public class DownscaleFilter extends GPUImageFilter {
    private float scaleFactor;

    public DownscaleFilter(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        // Example: with scaleFactor 2, a 1080x1920 output becomes 540x960; a factor below 1
        // enlarges it instead.
        super.onOutputSizeChanged(Math.round(width / scaleFactor), Math.round(height / scaleFactor));
    }
}
