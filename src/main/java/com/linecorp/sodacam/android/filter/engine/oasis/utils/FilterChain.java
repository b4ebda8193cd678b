/*
 * Runs a list of filters as one filter, forwarding init, destroy and output-size changes to every
 * member in list order and reporting that it needs drawing when any member does. onDraw passes
 * lastTextureId to each member that needs drawing. With bindFrameBuffer set, each draw goes into
 * groupFrameBuffer and the texture that unbind gets back becomes the next member's input; without
 * it, every member reads the original texture. When bindFrameBuffer is true, setGroupFrameBuffer
 * must be called before drawing.
 */
package com.linecorp.sodacam.android.filter.engine.oasis.utils;

import android.opengl.GLES20;

import com.linecorp.kale.android.filter.oasis.filter.utils.AbleToFilter;
import com.linecorp.kuru.impl.GroupFrameBuffer;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FilterChain extends AbleToFilter.SafeFilter {
    /**
     * Fixed at construction; the varargs-only constructor passes false, which makes bind and
     * unbind do nothing.
     */
    private final boolean bindFrameBuffer;

    protected GroupFrameBuffer groupFrameBuffer;

    public List<AbleToFilter> filters = new ArrayList<>();

    /**
     * Input for the next member during onDraw and the value onDraw returns; it keeps the last
     * result between draws.
     */
    public int lastTextureId = 0;
    public int outputWidth;
    public int outputHeight;
    
    public FilterChain(AbleToFilter... filters) {
        this(false, filters);
    }

    public FilterChain(boolean bindFrameBuffer, AbleToFilter... filters) {
        this.bindFrameBuffer = bindFrameBuffer;
        this.filters.addAll(Arrays.asList(filters));
    }

    public void bind() {
        if (bindFrameBuffer) {
            groupFrameBuffer.bind();
            // The viewport follows the framebuffer's own size, not outputWidth and outputHeight.
            GLES20.glViewport(0, 0, groupFrameBuffer.getWidth(), groupFrameBuffer.getHeight());
        }
    }

    @Override
    public boolean needToDraw() {
        for (AbleToFilter filter : filters) {
            if (filter.needToDraw()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        for (AbleToFilter filter : filters) {
            filter.destroy();
        }
    }

    @Override
    public int onDraw(final int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        lastTextureId = textureId;
        for (AbleToFilter filter : filters) {
            if (!filter.needToDraw()) {
                continue;
            }
            bind();
            // The member's return value is ignored; only unbind can change the next input.
            filter.onDraw(lastTextureId, cubeBuffer, textureBuffer);
            unbind();
        }

        return lastTextureId;
    }

    @Override
    protected void onInit() {
        for (AbleToFilter filter : filters) {
            filter.init();
        }
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        for (AbleToFilter filter : filters) {
            filter.onOutputSizeChanged(width, height);
        }
        outputWidth = width;
        outputHeight = height;
    }

    public void setGroupFrameBuffer(GroupFrameBuffer groupFrameBuffer) {
        this.groupFrameBuffer = groupFrameBuffer;
    }

    public void unbind() {
        if (bindFrameBuffer) {
            lastTextureId = groupFrameBuffer.unbindAndGetTexture();
        }
    }
}
