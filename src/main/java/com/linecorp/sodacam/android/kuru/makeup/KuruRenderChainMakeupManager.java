package com.linecorp.sodacam.android.kuru.makeup;

import com.linecorp.kale.android.camera.shooting.sticker.BlendType;
import com.linecorp.kuru.KuruRenderChainWrapper;
import com.linecorp.kuru.KuruRenderChainWrapper.MakeupParam;
import com.fendezo.common.beauty.domain.MakeupType;
import com.linecorp.kuru.KuruRenderChainWrapper.RenderParam;
import com.linecorp.sodacam.android.kuru.makeup.jsonmodel.MakeupConverter;
import com.linecorp.sodacam.android.kuru.makeup.jsonmodel.MakeupModel;
import com.linecorp.sodacam.android.kuru.makeup.jsonmodel.MakupElementLayerModel;
import com.linecorp.sodacam.android.kuru.makeup.jsonmodel.MakupElementModel;
import com.linecorp.sodacam.android.kuru.makeup.jsonmodel.MakupToenupModel;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Metadata;
import unnamed.SodaUtils;

@Metadata(d1 = "\0H\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0007\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0002\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\u0018\u0010\u0015\u001a\u00020\u00162\u0006\u0010\u0017\u001a\u00020\u00182\u0006\u0010\u0019\u001a\u00020\u001aH\u0002J\u0018\u0010\u001b\u001a\u00020\u00162\u0006\u0010\u001c\u001a\u00020\u001d2\u0006\u0010\u0019\u001a\u00020\u001aH\u0002J\u0006\u0010\u001e\u001a\u00020\u0016J\u0016\u0010\u001f\u001a\u00020\u00162\u0006\u0010 \u001a\u00020!2\u0006\u0010\u0019\u001a\u00020\u001aJ\u000e\u0010\"\u001a\u00020\u00162\u0006\u0010 \u001a\u00020!R\u001a\u0010\u0003\u001a\u00020\u0004X\u0086.\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0005\u0010\u0006\"\u0004\b\u0007\u0010\bR\u001a\u0010\t\u001a\u00020\nX\u0086.\u00a2\u0006\u000e\n\0\u001a\u0004\b\u000b\u0010\f\"\u0004\b\r\u0010\u000eR\u001a\u0010\u000f\u001a\u00020\u0010X\u0086.\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0011\u0010\u0012\"\u0004\b\u0013\u0010\u0014\u00a8\u0006#", d2 = {"Lcom/linecorp/sodacam/android/kuru/makeup/KuruRenderChainMakeupManager;", "", "()V", "kuruRenderChainWrapper", "Lcom/linecorp/kuru/KuruRenderChainWrapper;", "getKuruRenderChainWrapper", "()Lcom/linecorp/kuru/KuruRenderChainWrapper;", "setKuruRenderChainWrapper", "(Lcom/linecorp/kuru/KuruRenderChainWrapper;)V", "makeupParam", "Lcom/linecorp/kuru/KuruRenderChainWrapper$MakeupParam;", "getMakeupParam", "()Lcom/linecorp/kuru/KuruRenderChainWrapper$MakeupParam;", "setMakeupParam", "(Lcom/linecorp/kuru/KuruRenderChainWrapper$MakeupParam;)V", "renderParam", "Lcom/linecorp/kuru/KuruRenderChainWrapper$RenderParam;", "getRenderParam", "()Lcom/linecorp/kuru/KuruRenderChainWrapper$RenderParam;", "setRenderParam", "(Lcom/linecorp/kuru/KuruRenderChainWrapper$RenderParam;)V", "applayMakeupPower", "", "makeupType", "Lcom/linecorp/kuru/KuruRenderChainWrapper$MakeupType;", "power", "", "applayMakupToneupPower", "type", "", "clearMakup", "setMakupPower", "makeupModel", "Lcom/linecorp/sodacam/android/kuru/makeup/jsonmodel/MakeupModel;", "setMakupUp", "app_globalArmAllRelease"}, mv = {1, 1, 15})
public final class KuruRenderChainMakeupManager {
    @NotNull
    public KuruRenderChainWrapper kuruRenderChainWrapper;
    @NotNull
    public MakeupParam makeupParam;
    @NotNull
    public RenderParam renderParam;

    private final void applayMakeupPower(MakeupType type, float f) {
        switch (type) {
            case CONTOUR:
                MakeupParam makeupParam = this.makeupParam;
                if (makeupParam != null) {
                    makeupParam.faceContour = f;
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("makeupParam");
            case EYEBROWS:
                makeupParam = this.makeupParam;
                if (makeupParam != null) {
                    makeupParam.eyeBrow = f;
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("makeupParam");
            case EYESHADOW_LAYER0:
                makeupParam = this.makeupParam;
                if (makeupParam != null) {
                    makeupParam.eyeShadowLayer0 = f;
                    MakeupParam makeupParam2 = this.makeupParam;
                    if (makeupParam2 != null) {
                        makeupParam2.eyeShadow = f;
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("makeupParam");
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("makeupParam");
            case EYESHADOW_LAYER1:
                makeupParam = this.makeupParam;
                if (makeupParam != null) {
                    makeupParam.eyeShadowLayer1 = f;
                    MakeupParam makeupParam3 = this.makeupParam;
                    if (makeupParam3 != null) {
                        makeupParam3.eyeShadow = f;
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("makeupParam");
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("makeupParam");
            case EYESHADOW_LAYER2:
                makeupParam = this.makeupParam;
                if (makeupParam != null) {
                    makeupParam.eyeShadowLayer2 = f;
                    MakeupParam makeupParam4 = this.makeupParam;
                    if (makeupParam4 != null) {
                        makeupParam4.eyeShadow = f;
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("makeupParam");
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("makeupParam");
            case BLUSH:
                makeupParam = this.makeupParam;
                if (makeupParam != null) {
                    makeupParam.cheek = f;
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("makeupParam");
            case EYELASHES:
                makeupParam = this.makeupParam;
                if (makeupParam != null) {
                    makeupParam.eyeLashes = f;
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("makeupParam");
            case EYE_LINER:
                makeupParam = this.makeupParam;
                if (makeupParam != null) {
                    makeupParam.eyeLiner = f;
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("makeupParam");
            case LIP_COLOR:
                makeupParam = this.makeupParam;
                if (makeupParam != null) {
                    makeupParam.lip = f;
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("makeupParam");
            case EYE_COLOR:
                makeupParam = this.makeupParam;
                if (makeupParam != null) {
                    makeupParam.colorLens = f;
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("makeupParam");
            default:
        }
    }

    private final void applayMakupToneupPower(String str, float f) {
        switch (str) {
            case "DARK_CIRCLE":
                MakeupParam makeupParam = this.makeupParam;
                if (makeupParam != null) {
                    makeupParam.darkCircle = f;
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("makeupParam");
            case "EYE_PLIM":
                makeupParam = this.makeupParam;
                if (makeupParam != null) {
                    makeupParam.eyePlim = f;
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("makeupParam");
            case "LAUGH_LINE":
                makeupParam = this.makeupParam;
                if (makeupParam != null) {
                    makeupParam.laughLine = f;
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("makeupParam");
            case "WHITE_TEETH":
                makeupParam = this.makeupParam;
                if (makeupParam != null) {
                    makeupParam.whiteTeeth = f;
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("makeupParam");
            case "EYE_SHARPNESS":
                makeupParam = this.makeupParam;
                if (makeupParam != null) {
                    makeupParam.eyeLut = f;
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("makeupParam");
            default:
        }
    }

    public final void clearMakup() {
        MakeupType[] values = MakeupType.values();
        for (MakeupType makeupType : values) {
            KuruRenderChainWrapper kuruRenderChainWrapper = this.kuruRenderChainWrapper;
            if (kuruRenderChainWrapper != null) {
                kuruRenderChainWrapper.setPathAndBlendModeById(makeupType, 0, BlendType.NORMAL);
                applayMakeupPower(makeupType, 0.0f);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("kuruRenderChainWrapper");
                throw null;
            }
        }
    }

    @NotNull
    public final KuruRenderChainWrapper getKuruRenderChainWrapper() {
        KuruRenderChainWrapper kuruRenderChainWrapper = this.kuruRenderChainWrapper;
        if (kuruRenderChainWrapper != null) {
            return kuruRenderChainWrapper;
        }
        Intrinsics.throwUninitializedPropertyAccessException("kuruRenderChainWrapper");
        throw null;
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

    @NotNull
    public final RenderParam getRenderParam() {
        RenderParam renderParam = this.renderParam;
        if (renderParam != null) {
            return renderParam;
        }
        Intrinsics.throwUninitializedPropertyAccessException("renderParam");
        throw null;
    }

    public final void setKuruRenderChainWrapper(@NotNull KuruRenderChainWrapper kuruRenderChainWrapper) {
        Intrinsics.checkParameterIsNotNull(kuruRenderChainWrapper, "<set-?>");
        this.kuruRenderChainWrapper = kuruRenderChainWrapper;
    }

    public final void setMakeupParam(@NotNull MakeupParam makeupParam) {
        Intrinsics.checkParameterIsNotNull(makeupParam, "<set-?>");
        this.makeupParam = makeupParam;
    }

    public final void setMakupPower(@NotNull MakeupModel makeupModel, float f) {
        Intrinsics.checkParameterIsNotNull(makeupModel, "makeupModel");
        Iterator it = makeupModel.getElements().iterator();
        while (it.hasNext()) {
            MakupElementModel makupElementModel = (MakupElementModel) it.next();
            String component1 = makupElementModel.component1();
            int component3 = makupElementModel.component3();
            int component4 = makupElementModel.component4();
            Iterator it2 = makupElementModel.component5().iterator();
            while (it2.hasNext()) {
                MakupElementLayerModel makupElementLayerModel = (MakupElementLayerModel) it2.next();
                float min;
                float f2;
                MakeupType convertType = MakeupConverter.INSTANCE.convertType(component1, makupElementLayerModel.getIndex());
                if (makupElementLayerModel.hasMinMaxValue()) {
                    RenderParam renderParam = this.renderParam;
                    if (renderParam == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("renderParam");
                    }
                    renderParam.makeupEyeShadowMultiStrength = true;
                    // layer percentages narrow the element's strength range
                    min = ((float) component3) / 100.0f * (makupElementLayerModel.getMin() / 100.0f);
                    f2 = (((float) component4) / 100.0f) * (makupElementLayerModel.getMax() / 100.0f);
                } else {
                    RenderParam renderParam2 = this.renderParam;
                    if (renderParam2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("renderParam");
                    }
                    renderParam2.makeupEyeShadowMultiStrength = false;
                    f2 = ((float) component4) / 100.0f;
                    min = ((float) component3) / 100.0f;
                }
                applayMakeupPower(convertType, SodaUtils.scaleOffset(f2, min, f, min));
            }
        }
        if (makeupModel.getToneup().size() > 0) {
            Iterator it3 = makeupModel.getToneup().iterator();
            while (it3.hasNext()) {
                MakupToenupModel makupToenupModel = (MakupToenupModel) it3.next();
                String component1 = makupToenupModel.component1();
                int component2 = makupToenupModel.component2();
                int component3 = makupToenupModel.component3();
                float f3 = ((float) component2) / 100.0f;
                applayMakupToneupPower(component1, ((((float) component3) / 100.0f) - f3) * f + f3);
            }
        } else {
            MakeupParam makeupParam = this.makeupParam;
            if (makeupParam == null) {
                Intrinsics.throwUninitializedPropertyAccessException("makeupParam");
            }
            makeupParam.setDefaultTonup();
        }
        RenderParam renderParam3 = this.renderParam;
        if (renderParam3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("renderParam");
        }
        renderParam3.makeupOn = true;
        KuruRenderChainWrapper kuruRenderChainWrapper = this.kuruRenderChainWrapper;
        if (kuruRenderChainWrapper != null) {
            RenderParam renderParam4 = this.renderParam;
            if (renderParam4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("renderParam");
            }
            kuruRenderChainWrapper.setRenderParam(renderParam4);
            KuruRenderChainWrapper kuruRenderChainWrapper2 = this.kuruRenderChainWrapper;
            if (kuruRenderChainWrapper2 != null) {
                MakeupParam makeupParam = this.makeupParam;
                if (makeupParam == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("makeupParam");
                }
                kuruRenderChainWrapper2.setMakeupParam(makeupParam, false);
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("kuruRenderChainWrapper");
        }
        Intrinsics.throwUninitializedPropertyAccessException("kuruRenderChainWrapper");
    }

    public final void setMakupUp(@NotNull MakeupModel makeupModel) {
        Intrinsics.checkParameterIsNotNull(makeupModel, "makeupModel");
        Iterator it = makeupModel.getElements().iterator();
        while (it.hasNext()) {
            MakupElementModel makupElementModel = (MakupElementModel) it.next();
            String component1 = makupElementModel.component1();
            int component2 = makupElementModel.component2();
            Iterator it2 = makupElementModel.component5().iterator();
            while (it2.hasNext()) {
                MakupElementLayerModel makupElementLayerModel = (MakupElementLayerModel) it2.next();
                int component12 = makupElementLayerModel.component1();
                String component22 = makupElementLayerModel.component2();
                MakeupType convertType = MakeupConverter.INSTANCE.convertType(component1, component12);
                KuruRenderChainWrapper kuruRenderChainWrapper = this.kuruRenderChainWrapper;
                if (kuruRenderChainWrapper != null) {
                    kuruRenderChainWrapper.setPathAndBlendModeById(convertType, component2, MakeupConverter.INSTANCE.convertBlendType(component22));
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("kuruRenderChainWrapper");
                }
            }
        }
        RenderParam renderParam = this.renderParam;
        if (renderParam == null) {
            Intrinsics.throwUninitializedPropertyAccessException("renderParam");
        }
        renderParam.makeupOn = true;
        KuruRenderChainWrapper kuruRenderChainWrapper2 = this.kuruRenderChainWrapper;
        if (kuruRenderChainWrapper2 != null) {
            RenderParam renderParam2 = this.renderParam;
            if (renderParam2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("renderParam");
            }
            kuruRenderChainWrapper2.setRenderParam(renderParam2);
            KuruRenderChainWrapper kuruRenderChainWrapper3 = this.kuruRenderChainWrapper;
            if (kuruRenderChainWrapper3 != null) {
                MakeupParam makeupParam = this.makeupParam;
                if (makeupParam == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("makeupParam");
                }
                kuruRenderChainWrapper3.setMakeupParam(makeupParam, false);
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("kuruRenderChainWrapper");
        }
        Intrinsics.throwUninitializedPropertyAccessException("kuruRenderChainWrapper");
    }

    public final void setRenderParam(@NotNull RenderParam renderParam) {
        Intrinsics.checkParameterIsNotNull(renderParam, "<set-?>");
        this.renderParam = renderParam;
    }
}
