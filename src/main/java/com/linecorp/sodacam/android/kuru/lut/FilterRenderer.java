package com.linecorp.sodacam.android.kuru.lut;

import com.linecorp.kuru.KuruEngineWrapper;
import com.linecorp.kuru.KuruEngineWrapper.SceneRenderConfig;
import com.linecorp.kuru.KuruRenderChainWrapper;
import com.linecorp.kuru.KuruRenderChainWrapper.MakeupParam;
import com.fendezo.common.beauty.domain.MakeupType;
import com.linecorp.kuru.KuruRenderChainWrapper.RenderParam;
import com.linecorp.sodacam.android.camera.model.AspectRatioType;
import com.linecorp.sodacam.android.filter.model.LutFilterModel;
import com.linecorp.sodacam.android.filter.model.LutFilterModelManager;

import org.jetbrains.annotations.NotNull;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

@Metadata(d1 = "\u0000\\\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u000b\n\u0000\n\u0002\u0010\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0006\n\u0002\u0010\u0007\n\u0002\b\b\n\u0002\u0018\u0002\n\u0002\b\u0006\n\u0002\u0018\u0002\n\u0002\b\u0002\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\u0006\u0010\u0019\u001a\u00020\u001aJ\u000e\u0010\u001b\u001a\u00020\u001c2\u0006\u0010\u001d\u001a\u00020\u001eJ\u000e\u0010\u001f\u001a\u00020\u001c2\u0006\u0010 \u001a\u00020\u001aJ\u000e\u0010!\u001a\u00020\u001c2\u0006\u0010\"\u001a\u00020\u001aJ\u000e\u0010#\u001a\u00020\u001c2\u0006\u0010$\u001a\u00020%J\u000e\u0010&\u001a\u00020\u001c2\u0006\u0010$\u001a\u00020%J\u0016\u0010\'\u001a\u00020\u001c2\u0006\u0010(\u001a\u00020\u00042\u0006\u0010 \u001a\u00020\u001aJ\u000e\u0010)\u001a\u00020\u001c2\u0006\u0010(\u001a\u00020\u0004J\u000e\u0010*\u001a\u00020\u001c2\u0006\u0010(\u001a\u00020\u0004J\u000e\u0010+\u001a\u00020\u001c2\u0006\u0010(\u001a\u00020\u0004J\u000e\u0010,\u001a\u00020\u001c2\u0006\u0010-\u001a\u00020.J\u000e\u0010/\u001a\u00020\u001c2\u0006\u0010\t\u001a\u00020\nJ\u000e\u00100\u001a\u00020\u001c2\u0006\u0010\"\u001a\u00020\u001aJ\u000e\u00101\u001a\u00020\u001c2\u0006\u0010$\u001a\u00020%J\u000e\u00102\u001a\u00020\u001c2\u0006\u0010\u0017\u001a\u00020\u0018J\u000e\u00103\u001a\u00020\u001c2\u0006\u00104\u001a\u000205J\u0006\u00106\u001a\u00020\u001cR\u001a\u0010\u0003\u001a\u00020\u0004X\u0086\u000e\u00a2\u0006\u000e\n\u0000\u001a\u0004\b\u0005\u0010\u0006\"\u0004\b\u0007\u0010\bR\u000e\u0010\t\u001a\u00020\nX\u0082.\u00a2\u0006\u0002\n\u0000R\u001a\u0010\u000b\u001a\u00020\fX\u0086\u000e\u00a2\u0006\u000e\n\u0000\u001a\u0004\b\r\u0010\u000e\"\u0004\b\u000f\u0010\u0010R\u001a\u0010\u0011\u001a\u00020\u0012X\u0086.\u00a2\u0006\u000e\n\u0000\u001a\u0004\b\u0013\u0010\u0014\"\u0004\b\u0015\u0010\u0016R\u000e\u0010\u0017\u001a\u00020\u0018X\u0082.\u00a2\u0006\u0002\n\u0000\u00a8\u00067", d2 = {"Lcom/linecorp/sodacam/android/kuru/lut/FilterRenderer;", "", "()V", "currentFilterModel", "Lcom/linecorp/sodacam/android/filter/model/LutFilterModel;", "getCurrentFilterModel", "()Lcom/linecorp/sodacam/android/filter/model/LutFilterModel;", "setCurrentFilterModel", "(Lcom/linecorp/sodacam/android/filter/model/LutFilterModel;)V", "kuruRenderChainWrapper", "Lcom/linecorp/kuru/KuruRenderChainWrapper;", "lutStickerRenderer", "Lcom/linecorp/sodacam/android/kuru/lut/LutStickerRenderer;", "getLutStickerRenderer", "()Lcom/linecorp/sodacam/android/kuru/lut/LutStickerRenderer;", "setLutStickerRenderer", "(Lcom/linecorp/sodacam/android/kuru/lut/LutStickerRenderer;)V", "makeupParam", "Lcom/linecorp/kuru/KuruRenderChainWrapper$MakeupParam;", "getMakeupParam", "()Lcom/linecorp/kuru/KuruRenderChainWrapper$MakeupParam;", "setMakeupParam", "(Lcom/linecorp/kuru/KuruRenderChainWrapper$MakeupParam;)V", "renderParam", "Lcom/linecorp/kuru/KuruRenderChainWrapper$RenderParam;", "isStickerActivity", "", "setAspectRatioType", "", "aspectRatioType", "Lcom/linecorp/sodacam/android/camera/model/AspectRatioType;", "setCameraFront", "isFront", "setDistortionEnabled", "enabled", "setEyeSize", "power", "", "setFaceParam", "setFilter", "lutFilterModel", "setFilterAndMakeupPower", "setFilterPower", "setFilterTonup", "setKuruEngineWrapper", "kuruEngineWrapper", "Lcom/linecorp/kuru/KuruEngineWrapper;", "setKuruRenderChainWrapper", "setMakeupOnOff", "setNoseParam", "setRenderParam", "setSceneRenderConfig", "sceneRenderConfig", "Lcom/linecorp/kuru/KuruEngineWrapper$SceneRenderConfig;", "stickerRelease", "app_globalArmAllRelease"}, mv = {1, 1, 15})
public final class FilterRenderer {
    @NotNull
    private LutFilterModel currentFilterModel;
    private KuruRenderChainWrapper kuruRenderChainWrapper;
    @NotNull
    private LutStickerRenderer lutStickerRenderer = new LutStickerRenderer();
    @NotNull
    public MakeupParam makeupParam;
    private RenderParam renderParam;

    public FilterRenderer() {
        LutFilterModel originalFilter = LutFilterModelManager.INSTANCE.getOriginalFilter();
        Intrinsics.checkExpressionValueIsNotNull(originalFilter, "LutFilterModelManager.INSTANCE.originalFilter");
        this.currentFilterModel = originalFilter;
    }

    @NotNull
    public final MakeupParam getMakeupParam() {
        MakeupParam makeupParam = this.makeupParam;
        if (makeupParam != null) {
            return makeupParam;
        }
        Intrinsics.throwUninitializedPropertyAccessException("makeupParam");
        throw null;
    }

    public final void setMakeupParam(@NotNull MakeupParam makeupParam) {
        Intrinsics.checkParameterIsNotNull(makeupParam, "<set-?>");
        this.makeupParam = makeupParam;
    }

    @NotNull
    public final LutStickerRenderer getLutStickerRenderer() {
        return this.lutStickerRenderer;
    }

    public final void setLutStickerRenderer(@NotNull LutStickerRenderer lutStickerRenderer) {
        Intrinsics.checkParameterIsNotNull(lutStickerRenderer, "<set-?>");
        this.lutStickerRenderer = lutStickerRenderer;
    }

    @NotNull
    public final LutFilterModel getCurrentFilterModel() {
        return this.currentFilterModel;
    }

    public final void setCurrentFilterModel(@NotNull LutFilterModel lutFilterModel) {
        Intrinsics.checkParameterIsNotNull(lutFilterModel, "<set-?>");
        this.currentFilterModel = lutFilterModel;
    }

    public final void setCameraFront(boolean isFront) {
        if (!this.lutStickerRenderer.isSticker()) {
            String lutPath = this.currentFilterModel.getLutPath(isFront);
            RenderParam renderParam = this.renderParam;
            if (renderParam != null) {
                renderParam.lutType = RenderParam.LutType.PRE_LUT;
                KuruRenderChainWrapper kuruRenderChainWrapper = this.kuruRenderChainWrapper;
                if (kuruRenderChainWrapper != null) {
                    kuruRenderChainWrapper.setLutPath(lutPath);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("kuruRenderChainWrapper");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("renderParam");
                throw null;
            }
        }
    }

    public final void setFaceParam(float power) {
        this.lutStickerRenderer.setFaceParam(power);
    }

    public final void setEyeSize(float power) {
        this.lutStickerRenderer.setEyeSize(power);
    }

    public final void setNoseParam(float power) {
        this.lutStickerRenderer.setNoseParam(power);
    }

    public final boolean isStickerActivity() {
        return this.lutStickerRenderer.getActivity();
    }

    public final void setDistortionEnabled(boolean enabled) {
        if (enabled) {
            RenderParam renderParam = this.renderParam;
            if (renderParam != null) {
                renderParam.skinSmoothOn = true;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("renderParam");
                throw null;
            }
        } else {
            RenderParam renderParam = this.renderParam;
            if (renderParam != null) {
                renderParam.skinSmoothOn = false;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("renderParam");
                throw null;
            }
        }
        KuruRenderChainWrapper kuruRenderChainWrapper = this.kuruRenderChainWrapper;
        if (kuruRenderChainWrapper != null) {
            RenderParam renderParam = this.renderParam;
            if (renderParam != null) {
                kuruRenderChainWrapper.setRenderParam(renderParam);
                this.lutStickerRenderer.setDistortionEnabled(enabled);
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("renderParam");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("kuruRenderChainWrapper");
        throw null;
    }

    public final void setMakeupOnOff(boolean enabled) {
        this.lutStickerRenderer.setMakeupEnabled(enabled);
    }

    public final void setFilter(@NotNull LutFilterModel lutFilterModel, boolean isFront) {
        Intrinsics.checkParameterIsNotNull(lutFilterModel, "lutFilterModel");
        this.lutStickerRenderer.release();
        this.lutStickerRenderer.setLocalStickerModel(lutFilterModel.getLocalStickerModel());
        this.currentFilterModel = lutFilterModel;
        if (this.lutStickerRenderer.isSticker()) {
            RenderParam renderParam = this.renderParam;
            if (renderParam != null) {
                renderParam.lutType = RenderParam.LutType.NO_LUT;
                KuruRenderChainWrapper kuruRenderChainWrapper = this.kuruRenderChainWrapper;
                if (kuruRenderChainWrapper != null) {
                    RenderParam currentRenderParam = this.renderParam;
                    if (currentRenderParam != null) {
                        kuruRenderChainWrapper.setRenderParam(currentRenderParam);
                        this.lutStickerRenderer.setLutFilter();
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("renderParam");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("kuruRenderChainWrapper");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("renderParam");
                throw null;
            }
        } else {
            String lutPath = lutFilterModel.getLutPath(isFront);
            RenderParam renderParam = this.renderParam;
            if (renderParam != null) {
                renderParam.lutType = RenderParam.LutType.PRE_LUT;
                KuruRenderChainWrapper kuruRenderChainWrapper = this.kuruRenderChainWrapper;
                if (kuruRenderChainWrapper != null) {
                    kuruRenderChainWrapper.setLutPath(lutPath);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("kuruRenderChainWrapper");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("renderParam");
                throw null;
            }
        }
        setFilterPower(lutFilterModel);
    }

    public final void setRenderParam(@NotNull RenderParam renderParam) {
        Intrinsics.checkParameterIsNotNull(renderParam, "renderParam");
        this.renderParam = renderParam;
        this.lutStickerRenderer.setRenderParam(renderParam);
    }

    public final void setFilterAndMakeupPower(@NotNull LutFilterModel lutFilterModel) {
        Intrinsics.checkParameterIsNotNull(lutFilterModel, "lutFilterModel");
        float filterPower = lutFilterModel.getFilterPower();
        if (this.lutStickerRenderer.isSticker()) {
            this.lutStickerRenderer.setFilterAndMakeupPower(filterPower);
            return;
        }
        RenderParam renderParam = this.renderParam;
        if (renderParam != null) {
            renderParam.blendPercent = filterPower;
            KuruRenderChainWrapper kuruRenderChainWrapper = this.kuruRenderChainWrapper;
            if (kuruRenderChainWrapper != null) {
                RenderParam currentRenderParam = this.renderParam;
                if (currentRenderParam != null) {
                    kuruRenderChainWrapper.setRenderParam(currentRenderParam);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("renderParam");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("kuruRenderChainWrapper");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("renderParam");
            throw null;
        }
    }

    public final void setFilterPower(@NotNull LutFilterModel lutFilterModel) {
        Intrinsics.checkParameterIsNotNull(lutFilterModel, "lutFilterModel");
        float filterPower = lutFilterModel.getFilterPower();
        if (this.lutStickerRenderer.isSticker()) {
            this.lutStickerRenderer.setFilterPower(filterPower);
            return;
        }
        RenderParam renderParam = this.renderParam;
        if (renderParam != null) {
            renderParam.blendPercent = filterPower;
            KuruRenderChainWrapper kuruRenderChainWrapper = this.kuruRenderChainWrapper;
            if (kuruRenderChainWrapper != null) {
                RenderParam currentRenderParam = this.renderParam;
                if (currentRenderParam != null) {
                    kuruRenderChainWrapper.setRenderParam(currentRenderParam);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("renderParam");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("kuruRenderChainWrapper");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("renderParam");
            throw null;
        }
    }

    public final void setKuruEngineWrapper(@NotNull KuruEngineWrapper kuruEngineWrapper) {
        Intrinsics.checkParameterIsNotNull(kuruEngineWrapper, "kuruEngineWrapper");
        this.lutStickerRenderer.setKuruEngineWrapper(kuruEngineWrapper);
    }

    public final void setSceneRenderConfig(@NotNull SceneRenderConfig sceneRenderConfig) {
        Intrinsics.checkParameterIsNotNull(sceneRenderConfig, "sceneRenderConfig");
        this.lutStickerRenderer.setSceneRenderConfig(sceneRenderConfig);
    }

    public final void stickerRelease() {
        this.lutStickerRenderer.release();
    }

    public final void setKuruRenderChainWrapper(@NotNull KuruRenderChainWrapper kuruRenderChainWrapper) {
        Intrinsics.checkParameterIsNotNull(kuruRenderChainWrapper, "kuruRenderChainWrapper");
        this.kuruRenderChainWrapper = kuruRenderChainWrapper;
        this.lutStickerRenderer.setKuruRenderChainWrapper(kuruRenderChainWrapper);
    }

    public final void setAspectRatioType(@NotNull AspectRatioType aspectRatioType) {
        Intrinsics.checkParameterIsNotNull(aspectRatioType, "aspectRatioType");
        this.lutStickerRenderer.setAspectRatioType(aspectRatioType);
    }

    public final void setFilterTonup(@NotNull LutFilterModel lutFilterModel) {
        Intrinsics.checkParameterIsNotNull(lutFilterModel, "lutFilterModel");
        KuruRenderChainWrapper kuruRenderChainWrapper = this.kuruRenderChainWrapper;
        if (kuruRenderChainWrapper != null) {
            kuruRenderChainWrapper.setPathAndBlendMode(MakeupType.CONTOUR, "asset://makeup/contour/contour_0006.dat");
            KuruRenderChainWrapper lipChainWrapper = this.kuruRenderChainWrapper;
            if (lipChainWrapper != null) {
                lipChainWrapper.setPathAndLutBlendMode(MakeupType.LIP_COLOR, lutFilterModel.getLipLutPath());
                KuruRenderChainWrapper blushChainWrapper = this.kuruRenderChainWrapper;
                if (blushChainWrapper != null) {
                    blushChainWrapper.setPathAndLutBlendMode(MakeupType.BLUSH, lutFilterModel.getCheekLutPath());
                    MakeupParam defaultMakeupParam = this.makeupParam;
                    if (defaultMakeupParam != null) {
                        defaultMakeupParam.setDefaultTonup();
                        MakeupParam cheekMakeupParam = this.makeupParam;
                        if (cheekMakeupParam != null) {
                            float filterPower = lutFilterModel.getFilterPower();
                            cheekMakeupParam.cheek = lutFilterModel.getCheekPower() * filterPower;
                            MakeupParam lipMakeupParam = this.makeupParam;
                            if (lipMakeupParam != null) {
                                float lipFilterPower = lutFilterModel.getFilterPower();
                                lipMakeupParam.lip = lutFilterModel.getLipLutPower() * lipFilterPower;
                                RenderParam renderParam = this.renderParam;
                                if (renderParam != null) {
                                    renderParam.makeupOn = true;
                                    KuruRenderChainWrapper renderChainWrapper = this.kuruRenderChainWrapper;
                                    if (renderChainWrapper != null) {
                                        RenderParam currentRenderParam = this.renderParam;
                                        if (currentRenderParam != null) {
                                            renderChainWrapper.setRenderParam(currentRenderParam);
                                            KuruRenderChainWrapper makeupChainWrapper = this.kuruRenderChainWrapper;
                                            if (makeupChainWrapper != null) {
                                                MakeupParam currentMakeupParam = this.makeupParam;
                                                if (currentMakeupParam != null) {
                                                    makeupChainWrapper.setMakeupParam(currentMakeupParam, false);
                                                    return;
                                                }
                                                Intrinsics.throwUninitializedPropertyAccessException("makeupParam");
                                                throw null;
                                            }
                                            Intrinsics.throwUninitializedPropertyAccessException("kuruRenderChainWrapper");
                                            throw null;
                                        }
                                        Intrinsics.throwUninitializedPropertyAccessException("renderParam");
                                        throw null;
                                    }
                                    Intrinsics.throwUninitializedPropertyAccessException("kuruRenderChainWrapper");
                                    throw null;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("renderParam");
                                throw null;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("makeupParam");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("makeupParam");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("makeupParam");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("kuruRenderChainWrapper");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("kuruRenderChainWrapper");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("kuruRenderChainWrapper");
        throw null;
    }
}
