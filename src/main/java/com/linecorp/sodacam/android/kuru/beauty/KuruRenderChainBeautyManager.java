/*
 * Keeps beauty settings for a render chain. Eye, nose and face strengths go to a distortion power
 * manager. Skin smoothing and the distortion switch are written into a shared RenderParam, which
 * is then pushed to the render chain wrapper. Setting the scene config or the render param also
 * hands it to the power manager, and the scene config receives the manager's distortion path. The
 * wrapper and the render param must both be set before setSkinParam is called.
 */
package com.linecorp.sodacam.android.kuru.beauty;

import com.linecorp.kuru.KuruEngineWrapper.SceneRenderConfig;
import com.linecorp.kuru.KuruRenderChainWrapper;
import com.linecorp.kuru.KuruRenderChainWrapper.MeshDistortionParam;
import com.linecorp.kuru.KuruRenderChainWrapper.RenderParam;

import org.jetbrains.annotations.NotNull;

import unnamed.KuruSettings;

public final class KuruRenderChainBeautyManager {
    /**
     * Starts with the factory's manager. Swapping it later does not pass the stored scene config
     * or render param to the new manager.
     */
    @NotNull
    private DistortionPowerManager distortionPowerManager = DistortionPowerFactory.Companion.getDistortionPower();
    @NotNull
    public KuruRenderChainWrapper kuruRenderChainWrapper;
    @NotNull
    public MeshDistortionParam meshDistortionParam;
    /**
     * Null until setRenderParam is called. The setters below change this same object in place and
     * then send it to the wrapper again.
     */
    private RenderParam renderParam;
    private SceneRenderConfig sceneRenderConfig;

    @NotNull
    public final DistortionPowerManager getDistortionPowerManager() {
        return this.distortionPowerManager;
    }

    public final void setDistortionPowerManager(@NotNull DistortionPowerManager distortionPowerManager) {
        this.distortionPowerManager = distortionPowerManager;
    }

    @NotNull
    public final KuruRenderChainWrapper getKuruRenderChainWrapper() {
        KuruRenderChainWrapper kuruRenderChainWrapper = this.kuruRenderChainWrapper;
        return kuruRenderChainWrapper;
    }

    public final void setKuruRenderChainWrapper(@NotNull KuruRenderChainWrapper kuruRenderChainWrapper) {
        this.kuruRenderChainWrapper = kuruRenderChainWrapper;
    }

    @NotNull
    public final MeshDistortionParam getMeshDistortionParam() {
        MeshDistortionParam meshDistortionParam = this.meshDistortionParam;
        return meshDistortionParam;
    }

    public final void setMeshDistortionParam(@NotNull MeshDistortionParam meshDistortionParam) {
        this.meshDistortionParam = meshDistortionParam;
    }

    public final void setEyeSize(float power) {
        this.distortionPowerManager.setEyeSize(power);
    }

    public final void setNoseParam(float power) {
        this.distortionPowerManager.setNoseParam(power);
    }

    public final void setFaceParam(float power) {
        this.distortionPowerManager.setFaceParam(power);
    }

    public final void setSceneRenderConfig(@NotNull SceneRenderConfig sceneRenderConfig) {
        this.sceneRenderConfig = sceneRenderConfig;
        this.distortionPowerManager.setSceneRenderConfig(sceneRenderConfig);
        // The path is read only after the manager has received this config, and it is written into
        // that same config object.
        sceneRenderConfig.setUniDistortionPath(this.distortionPowerManager.getPath());
    }

    public final void setRenderParam(@NotNull RenderParam renderParam) {
        this.renderParam = renderParam;
        this.distortionPowerManager.setRenderParam(renderParam);
    }

    /**
     * The distortion flag and skin smoothing both follow enabled. If no render param is set, both
     * changes are skipped, but the wrapper is still given the current param, which may be null.
     */
    public final void setDistortionEnabled(boolean enabled) {
        if (enabled) {
            RenderParam distortionParam = this.renderParam;
            if (distortionParam != null) {
                distortionParam.setDistortionEnabled(enabled);
            }
            RenderParam skinParam = this.renderParam;
            if (skinParam != null) {
                skinParam.skinSmoothOn = true;
            }
        } else {
            RenderParam distortionParam = this.renderParam;
            if (distortionParam != null) {
                distortionParam.setDistortionEnabled(enabled);
            }
            RenderParam skinParam = this.renderParam;
            if (skinParam != null) {
                skinParam.skinSmoothOn = false;
            }
        }
        KuruRenderChainWrapper wrapper = this.kuruRenderChainWrapper;
        RenderParam currentParam = this.renderParam;
        wrapper.setRenderParam(currentParam);
    }

    public final void setSkinParam(float power) {
        RenderParam skinParam = this.renderParam;
        skinParam.skinSmoothOn = true;
        // With a range of 0.2 to 0.8 and power 0.5, the percent is 0.2 + 0.6 × 0.5 = 0.5. Power 0
        // gives the minimum and power 1 the maximum, and nothing here clamps power to the range 0
        // to 1.
        RenderParam percentParam = this.renderParam;
        // Scales power into the configured skin smooth range.
        percentParam.skinSmoothPercent = KuruSettings.getInstance().getSkinSmoothRange().getMin() + ((KuruSettings.getInstance().getSkinSmoothRange().getMax() - KuruSettings.getInstance().getSkinSmoothRange().getMin()) * power);
        KuruRenderChainWrapper wrapper = this.kuruRenderChainWrapper;
        RenderParam currentParam = this.renderParam;
        wrapper.setRenderParam(currentParam);
    }
}
