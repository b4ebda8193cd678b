/*
 * Applies one strength value to groups of face-shape weights on the shared scene render config,
 * using the Style_C preset. Each setter writes the same value under several named keys and then
 * calls update() once, after all of its keys are set.
 */
package com.linecorp.sodacam.android.kuru.beauty;

import org.jetbrains.annotations.NotNull;

public final class DistortionPowerChinaManager extends DistortionPowerManager {
    @Override
    public void setEyeSize(float param) {
        // The scene render config must be set before this call, since the field has no initial
        // value and starts out null.
        getSceneRenderConfig().setUniDetailWeight("eye_enlarge", param);
        getSceneRenderConfig().setUniDetailWeight("eye_eyelen", param);
        getSceneRenderConfig().setUniDetailWeight("eye_pupil", param);

        getSceneRenderConfig().update();
    }

    @Override
    public void setFaceParam(float param) {
        // This face group has ten keys; unlike the other two region managers, it sets neither
        // mouth_lip nor eyebrow_thick.
        getSceneRenderConfig().setUniDetailWeight("eye_span", param);
        getSceneRenderConfig().setUniDetailWeight("eyebrow_shape", param);

        getSceneRenderConfig().setUniDetailWeight("face_brow", param);
        getSceneRenderConfig().setUniDetailWeight("face_short", param);
        getSceneRenderConfig().setUniDetailWeight("face_slim", param);
        getSceneRenderConfig().setUniDetailWeight("face_vline", param);
        getSceneRenderConfig().setUniDetailWeight("mouth_mouth", param);
        getSceneRenderConfig().setUniDetailWeight("mouth_philtrum", param);
        getSceneRenderConfig().setUniDetailWeight("mouth_smile", param);
        getSceneRenderConfig().setUniDetailWeight("nose_noselen", param);

        getSceneRenderConfig().update();
    }

    @Override
    public void setNoseParam(float param) {
        getSceneRenderConfig().setUniDetailWeight("nose_alar", param);
        getSceneRenderConfig().setUniDetailWeight("nose_narrow", param);
        getSceneRenderConfig().setUniDetailWeight("nose_tip", param);

        getSceneRenderConfig().update();
    }

    @NotNull
    @Override
    public String getPath() {
        return "asset://pre/distortion/Style_C";
    }
}
