/*
 * Reads the GPU's maximum texture size and renderer name through GLES20 into DeviceInfoStore, then
 * calls DeviceTier.initDeviceLevel. The GL queries need a current context on the calling thread.
 */
package com.linecorp.sodacam.android.ep.baobab;

import android.opengl.GLES20;

import unnamed.DeviceInfoStore;
import unnamed.DeviceTier;

public enum GpuSpecChecker {

    INSTANCE;

    public void check() {
        int[] maxTextureSize = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
        DeviceInfoStore.getInstance().setMaxTextureSize(maxTextureSize[0]);
        DeviceInfoStore.getInstance().setGlRenderName(GLES20.glGetString(GLES20.GL_RENDERER));
        DeviceTier.initDeviceLevel();
    }

}
