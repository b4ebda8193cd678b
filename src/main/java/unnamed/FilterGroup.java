package unnamed;

import android.opengl.GLES20;

import com.linecorp.b612.android.filter.gpuimage.GPUImageFilter;
import com.linecorp.kuru.impl.GroupFrameBuffer;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs its filters in list order through groupFrameBuffer: each one draws into a new texture of
 * the buffer, which the next one reads. setGroupFrameBuffer must have been called before drawing.
 */
public class FilterGroup extends GPUImageFilter {

    protected List<GPUImageFilter> filters;

    protected GroupFrameBuffer groupFrameBuffer;

    public FilterGroup() {
        this(new ArrayList<>());
    }

    public FilterGroup(List<GPUImageFilter> filters) {
        this.filters = filters;
    }

    @Override
    public void onInit() {
        super.onInit();
        for (GPUImageFilter filter : filters) {
            filter.init();
        }
    }

    @Override
    public void onDestroy() {
        for (GPUImageFilter filter : filters) {
            filter.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        for (GPUImageFilter filter : filters) {
            filter.onOutputSizeChanged(width, height);
        }
    }

    /**
     * Returns the texture the last filter drew, the input when there are no filters, and NO_DRAW
     * before init or while the buffer has no size.
     */
    @Override
    public int onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        runPendingOnDrawTasks();
        if (!isInitialized() || !groupFrameBuffer.isReady()) {
            return NO_DRAW;
        }
        int previousTexture = textureId;
        for (GPUImageFilter filter : filters) {
            groupFrameBuffer.bind();
            // The viewport follows each filter's own output size.
            GLES20.glViewport(0, 0, filter.getOutputWidth(), filter.getOutputHeight());
            filter.onDraw(previousTexture, cubeBuffer, textureBuffer);
            previousTexture = groupFrameBuffer.unbindAndGetTexture();
        }
        return previousTexture;
    }

    public GroupFrameBuffer getGroupFrameBuffer() {
        return groupFrameBuffer;
    }

    public void setGroupFrameBuffer(GroupFrameBuffer groupFrameBuffer) {
        this.groupFrameBuffer = groupFrameBuffer;
    }
}
