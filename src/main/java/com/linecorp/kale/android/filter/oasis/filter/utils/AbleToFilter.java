/*
 * Defines the lifecycle of a texture filter: init, draw passes that take a texture and return the
 * texture to use next, output size updates, and destroy. NULL returns its input texture unchanged
 * and reports that it needs no drawing. SafeFilter guards init and destroy with one flag so each
 * subclass hook runs once per init and destroy cycle, and it keeps the last output size for
 * AwareOutputSize.
 */
package com.linecorp.kale.android.filter.oasis.filter.utils;

import java.nio.FloatBuffer;

public interface AbleToFilter {

    int NO_DRAW = -1;

    void init();

    void destroy();

    int onDraw(int texture, FloatBuffer cubeBuffer, FloatBuffer textureBuffer);

    void onOutputSizeChanged(int width, int height);

	boolean needToDraw();

	interface AwareOutputSize {
        int getOutputWidth();
        int getOutputHeight();
    }

	AbleToFilter NULL = new AbleToFilter() {
        @Override public void init() {}
	    @Override public void destroy() {}
		@Override public int onDraw(int texture, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {return texture;}
	    @Override public void onOutputSizeChanged(int width, int height) {}
        @Override public boolean needToDraw() {return false;}
    };

    abstract class SafeFilter implements AbleToFilter, AwareOutputSize {

        private boolean inited;
        private int outputWidth, outputHeight;

        @Override
        public void init() {
            // Repeated init calls do nothing until destroy runs, so onInit never runs twice in a
            // row.
            if (inited) return;
            onInit();
            inited = true;
        }

        @Override
        public void destroy() {
            // Calling destroy before init, or twice, does nothing, so onDestroy only follows a
            // completed onInit.
            if (!inited) return;
            onDestroy();
            inited = false;
        }

        @Override
        public void onOutputSizeChanged(int width, int height) {
            // Size is stored even before init, so getOutputWidth and getOutputHeight read 0 until
            // the first call.
            outputWidth = width;
            outputHeight = height;
        }

        protected abstract void onInit();

        protected abstract void onDestroy();

        @Override
        public int getOutputWidth() {
            return outputWidth;
        }

        @Override
        public int getOutputHeight() {
            return outputHeight;
        }
    }
}
