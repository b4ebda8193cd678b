/*
 * Wraps a natively built scene, identified by a handle, and runs each native call through
 * KuruEngine.runWithSafeState. buildByContent sets the handle. The render and settings calls do
 * nothing while the handle is zero, and release frees the scene and resets the handle to zero. The
 * last mesh distortion parameters are cached so that repeated identical updates skip the native
 * call.
 */
package com.linecorp.kuru;

import com.linecorp.kale.android.camera.shooting.sticker.ScriptStickerModel;
import com.linecorp.kuru.attribute.Releasable;
import com.linecorp.b612.android.base.util.HandyProfiler;
import com.linecorp.kuru.utils.KuruLogging;

import java.util.List;

public class KuruMultiSceneWrapper implements Releasable {

    /**
     * Shared instance whose handle stays zero unless it is built, so its render and settings calls
     * do nothing.
     */
    public static final KuruMultiSceneWrapper NULL = new KuruMultiSceneWrapper();

    private long handle;
    public long engineHandle;
    public KuruRenderChainWrapper.MeshDistortionParam meshParam =
        new KuruRenderChainWrapper.MeshDistortionParam();

    public void buildByContent(List<ScriptStickerModel> list) {
        HandyProfiler profiler = new HandyProfiler(KuruLogging.CUR_LOG);
        KuruEngine.runWithSafeState(() -> handle = buildSceneByContent("",
            list.toArray(new ScriptStickerModel[0])));
        profiler.tockWithInfo("===[+] Scene.buildByContent " + handle);
    }

    public long getHandle() {
        return this.handle;
    }

    public boolean isValid() {
        return handle != 0;
    }

    @Override
    public void release() {
        if (!isValid()) return;
        HandyProfiler profiler = new HandyProfiler(KuruLogging.CUR_LOG);
        try {
            releaseScene();
        } finally {
            profiler.tockWithInfo("===[-] Scene.release " + handle);
            // The handle is reset even if releaseScene throws, so later calls treat the scene as
            // invalid.
            handle = 0;
        }
    }

    public int renderSceneList(float milli, int textureId, int width, int height) {
        if (!isValid()) {
            // Without a scene, the input texture passes through unchanged.
            return textureId;
        }
        // A single-element array lets the lambda store the native result, because captured locals
        // must be effectively final.
        int[] retId = new int[]{0};
        KuruEngine.runWithSafeState(() ->
            retId[0] = internalRenderSceneList(this.engineHandle, getHandle(), milli, textureId
                , width, height));
        return retId[0];
    }

    public void setMakeupOnOff(boolean on) {
        if (!isValid()) {
            return;
        }
        KuruEngine.runWithSafeState(() -> makeupOnOff(on));
    }

    public void distortionParam(KuruRenderChainWrapper.MeshDistortionParam param,
                                boolean show,
                                boolean force) {

        if (!isValid()) {
            return;
        }
        // Skips the native update when the parameters equal the cached ones, unless force is set.
        if (meshParam.equals(param) && !force) {
            return;
        }
        meshParam.set(param);
        KuruEngine.runWithSafeState(() ->
            setMeshDistortionParam(param, show));
    }

    /**
     * Returns the new scene handle; isValid treats zero as no scene.
     */
    protected static native long buildSceneByContent(String sceneJsonStr
        , ScriptStickerModel[] list);

    protected static native void releaseScene();

    protected static native int internalRenderSceneList(long engineHandle
        , long sceneHandle, float milli, int textureId, int width, int height);

    protected static native void makeupOnOff(boolean on);

    protected static native void setMeshDistortionParam(KuruRenderChainWrapper.MeshDistortionParam param
        , boolean show);
}
