/*
 * Smooths an image in two passes. First, a bilateral filter draws a blurred copy at half
 * resolution into its own frame buffer. Then SkinSmoothProcessFilter blends that copy with the
 * original at full size into the chain's group frame buffer, whose texture onDraw returns. Two
 * shared static observable values tune the blur; onInit subscribes to both and onDestroy releases
 * them. onInit must run before onOutputSizeChanged or onDestroy, since both use the half-size
 * frame buffer it creates.
 */
package com.linecorp.sodacam.android.filter.engine.oasis.filter.smooth;

import android.opengl.GLES20;

import com.linecorp.kale.android.filter.oasis.filter.utils.AbleToFilter;
import com.linecorp.kuru.impl.GroupFrameBuffer;
import com.linecorp.sodacam.android.filter.engine.oasis.filter.FilterOasisBilateralFilter;
import com.linecorp.sodacam.android.filter.engine.oasis.utils.FilterChain;

import java.nio.FloatBuffer;

import unnamed.Callback;
import unnamed.ObservableValue;

public class SkinSmoothFilter extends FilterChain {

    HandySubscription subscription = new HandySubscription();
    /**
     * Static, so every subscribed instance retunes its blur when either value changes.
     */
    public static ObservableValue<Float> bilateralTexelSpacing = ObservableValue.create(2.35f);
    public static ObservableValue<Float> bilateralDistanceNormalize = ObservableValue.create(4.44f);

    private GroupFrameBuffer halfFrameBuffer;
    /**
     * Reads the starting parameters once at construction; later changes arrive only through
     * updateFilter.
     */
    private FilterOasisBilateralFilter bilateralFilter = new FilterOasisBilateralFilter(bilateralTexelSpacing.getValue(), bilateralDistanceNormalize.getValue());
    private SkinSmoothProcessFilter processFilter = new SkinSmoothProcessFilter();

    public SkinSmoothFilter() {
        super(false, new AbleToFilter[0]);
    }

    private void updateFilter() {
        bilateralFilter.updateParameter(bilateralTexelSpacing.getValue(), bilateralDistanceNormalize.getValue());
    }

    @Override
    public void onDestroy() {
        bilateralFilter.onDestroy();
        processFilter.onDestroy();
        halfFrameBuffer.releaseAllUsage();
        subscription.release();
    }

    @Override
    public int onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // The half-size viewport matches the half-size frame buffer the bilateral pass renders
        // into; integer division drops odd remainders, e.g. a width of 1081 becomes 540.
        GLES20.glViewport(0, 0, outputWidth / 2, outputHeight / 2);
        int bilateralFilterTex = bilateralFilter.onDraw(textureId, cubeBuffer, textureBuffer);
        // Restores the full viewport before the full-size process pass.
        GLES20.glViewport(0, 0, outputWidth, outputHeight);

        groupFrameBuffer.bind();
        // The blurred result becomes the process pass's second texture, while the original texture
        // stays its first input.
        processFilter.filterSourceTexture2 = bilateralFilterTex;
        processFilter.onDraw(textureId, cubeBuffer, textureBuffer);
        return groupFrameBuffer.unbindAndGetTexture();
    }

    @Override
    public void onInit() {
        super.onInit();
        halfFrameBuffer = new GroupFrameBuffer(2);
        bilateralFilter.setGroupFrameBuffer(halfFrameBuffer);
        bilateralFilter.init();
        processFilter.init();
        subscription.add(bilateralTexelSpacing.observe(new Callback<Float>() {
            @Override
            public void call(Float aFloat) {
                updateFilter();
            }
        }));

        subscription.add(bilateralDistanceNormalize.observe(new Callback<Float>() {
            @Override
            public void call(Float aFloat) {
                updateFilter();
            }
        }));

    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        halfFrameBuffer.onOutputSizeChanged(width / 2, height / 2);
        bilateralFilter.onOutputSizeChanged(width / 2, height / 2);
        processFilter.onOutputSizeChanged(width, height);
    }
}
