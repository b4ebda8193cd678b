/*
 * Base for the region-specific managers: it holds the render param and scene render config that
 * callers inject, while subclasses map a single power value onto sets of weights and name their
 * preset asset path.
 */
package com.linecorp.sodacam.android.kuru.beauty;

import com.linecorp.kuru.KuruEngineWrapper;
import com.linecorp.kuru.KuruRenderChainWrapper;

import org.jetbrains.annotations.NotNull;

public abstract class DistortionPowerManager {
    @NotNull
    public KuruRenderChainWrapper.RenderParam renderParam;
    @NotNull
    public KuruEngineWrapper.SceneRenderConfig sceneRenderConfig;

    public abstract void setEyeSize(float power);

    public abstract void setFaceParam(float power);

    public abstract void setNoseParam(float power);

    @NotNull
    public abstract String getPath();

    @NotNull
    public final KuruRenderChainWrapper.RenderParam getRenderParam() {
        return renderParam;
    }

    public final void setRenderParam(@NotNull KuruRenderChainWrapper.RenderParam renderParam) {
        this.renderParam = renderParam;
    }

    @NotNull
    public final KuruEngineWrapper.SceneRenderConfig getSceneRenderConfig() {
        return sceneRenderConfig;
    }

    public final void setSceneRenderConfig(@NotNull KuruEngineWrapper.SceneRenderConfig sceneRenderConfig) {
        this.sceneRenderConfig = sceneRenderConfig;
    }
}
