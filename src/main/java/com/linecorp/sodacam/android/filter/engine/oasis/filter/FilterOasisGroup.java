/*
 * Runs a list of child filters as a chain of render passes: each pass draws the previous pass's
 * output texture, and the last pass's texture is returned. The frame buffer comes from one of two
 * sources, a FrameBufferGroup or a GroupFrameBuffer, each set through its own setGroupFrameBuffer
 * overload, and the FrameBufferGroup wins when both are set. An initialized group with children
 * needs one of them set before it draws. Init, output-size changes and destroy are forwarded to
 * every child in list order.
 */
package com.linecorp.sodacam.android.filter.engine.oasis.filter;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import com.linecorp.kuru.impl.GroupFrameBuffer;
import unnamed.FrameBufferGroup;
import com.linecorp.b612.android.filter.gpuimage.GPUImageFilter;

public class FilterOasisGroup extends GPUImageFilter {

	private static final String TAG = "FilterOasisGroup";
	private static final boolean VERBOSE = false;

	public static final float[] CUBE = {
			-1.0f, -1.0f,
			1.0f, -1.0f,
			-1.0f, 1.0f,
			1.0f, 1.0f,
	};


	/**
	 * The list constructor stores the caller's list itself, so later changes to that list change
	 * the chain.
	 */
	protected List<GPUImageFilter> mFilters;
	
	/**
	 * Returned by onDraw when the group or its frame buffer is not ready, instead of a texture id.
	 */
	public static final int NO_IMAGE = -1;
	
	protected FrameBufferGroup groupFrameBuffer;

	public FilterOasisGroup() {
		mFilters = new ArrayList<>();
	}

	public FilterOasisGroup(List<GPUImageFilter> filters) {
		mFilters = filters;
	}


	public List<GPUImageFilter> getFilters() {
		return mFilters;
	}


	
	@Override
	public void onDestroy() {
		for (GPUImageFilter f : mFilters) {
			f.destroy();
		}
		groupFrameBuffer = null;
		super.onDestroy();
	}

	@Override
	public int onDraw(final int textureId, final FloatBuffer cubeBuffer,
			final FloatBuffer textureBuffer) {
		runPendingOnDrawTasks();
		// With no children, the input texture passes through unchanged.
		if (mFilters == null || mFilters.isEmpty()) {
			return textureId;
		}
		// The Kuru path runs only when no FrameBufferGroup has been set.
		if (groupFrameBuffer == null && kuruFrameBuffer != null) {
			// The Kuru engine's buffer: each pass renders into it and hands its texture on.
			if (!isInitialized() || !kuruFrameBuffer.isReady()) {
				return NO_IMAGE;
			}
			int previous = textureId;
			for (GPUImageFilter filter : mFilters) {
				kuruFrameBuffer.bind();
				// Every pass uses the buffer's own size as its viewport, while the other path uses
				// each child's output size.
				GLES20.glViewport(0, 0, kuruFrameBuffer.getWidth(), kuruFrameBuffer.getHeight());
				filter.onDraw(previous, cubeBuffer, textureBuffer);
				previous = kuruFrameBuffer.unbindAndGetTexture();
			}
			return previous;
		}
		if (!isInitialized() || !groupFrameBuffer.isReady()) {
			return NO_IMAGE;
		}
		int previousTexture = textureId;
		for (int i = 0; i < mFilters.size(); i++) {
			GPUImageFilter filter = mFilters.get(i);
			// Each pass is wrapped in drawNext and finish, and the texture that finish returns
			// becomes the next child's input. For example, input 10 feeds child A, and A's result
			// feeds child B.
			groupFrameBuffer.drawNext();
			GLES20.glViewport(0, 0, filter.getOutputWidth(), filter.getOutputHeight());
			filter.onDraw(previousTexture, cubeBuffer, textureBuffer);
			previousTexture = groupFrameBuffer.finish();
		}
		return previousTexture;
	}

	@Override
	public void onInit() {
		super.onInit();
		for (GPUImageFilter f : mFilters) {
			f.init();
		}
	}

	@Override
	public void onOutputSizeChanged(final int width, final int height) {
		super.onOutputSizeChanged(width, height);
		// Every child gets the group's own size.
		for (int i = 0; i < mFilters.size(); i++) {
			mFilters.get(i).onOutputSizeChanged(width, height);
		}
	}
	
	public void setGroupFrameBuffer(FrameBufferGroup groupFrameBuffer) {
		this.groupFrameBuffer = groupFrameBuffer;
	}

	/** The Kuru engine's frame buffer, for groups that the video editor's renderer draws. */
	protected GroupFrameBuffer kuruFrameBuffer;

	/**
	 * The overload is chosen by the argument's static type, so a bare null argument would not
	 * compile as ambiguous.
	 */
	public void setGroupFrameBuffer(GroupFrameBuffer groupFrameBuffer) {
		this.kuruFrameBuffer = groupFrameBuffer;
	}

}
