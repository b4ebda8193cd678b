package com.linecorp.sodacam.android.kuru.makeup.jsonmodel;

import com.linecorp.kale.android.camera.shooting.sticker.BlendType;
import com.fendezo.common.beauty.domain.MakeupType;
import com.linecorp.kuru.utils.StringUtils;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Metadata;

@Metadata(
        d1 = "\0$\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\0\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u000e\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u0006J\u0016\u0010\u0007\u001a\u00020\b2\u0006\u0010\u0005\u001a\u00020\u00062\u0006\u0010\t\u001a\u00020\n\u00a8\u0006\u000b",
        d2 = {"Lcom/linecorp/sodacam/android/kuru/makeup/jsonmodel/MakeupConverter;", "", "()V", "convertBlendType", "Lcom/linecorp/kale/android/camera/shooting/sticker/StickerItem$BlendType;", "type", "", "convertType", "Lcom/linecorp/kuru/KuruRenderChainWrapper$MakeupType;", "index", "", "app_globalArmAllRelease"},
        mv = {1, 1, 15})
public final class MakeupConverter {
    public static final MakeupConverter INSTANCE;

    static {
        MakeupConverter makeupConverter = new MakeupConverter();
        INSTANCE = makeupConverter;
    }

    private MakeupConverter() {
    }

    @NotNull
    public final MakeupType convertType(@NotNull String type, int index) {
        Intrinsics.checkParameterIsNotNull(type, "type");

        if(StringUtils.isEmpty(type)){
            return MakeupType.BLUSH;
        } else if(type.equals(MakeupType.EYELASHES.toString())) {
            return MakeupType.EYELASHES;
        } else if(type.equals(MakeupType.EYE_LINER.toString())) {
            return MakeupType.EYE_LINER;
        } else if(type.equals(MakeupType.EYEBROWS.toString())) {
            return MakeupType.EYEBROWS;
        } else if(type.equals(MakeupType.EYE_COLOR.toString())) {
            return MakeupType.EYE_COLOR;
        } else if(type.equals(MakeupType.CONTOUR.toString())) {
            return MakeupType.CONTOUR;
        } else if(type.equals(MakeupType.LIP_COLOR.toString())) {
            return MakeupType.LIP_COLOR;
        } else if (type.equals("EYE_SHADOW") && index == 0) {
            return MakeupType.EYESHADOW_LAYER0;
        } else if (type.equals("EYE_SHADOW") && index == 1) {
            return MakeupType.EYESHADOW_LAYER1;
        } else if (type.equals("EYE_SHADOW") && index == 2) {
            return MakeupType.EYESHADOW_LAYER2;
        } else {
            return MakeupType.BLUSH;
        }
    }

    @NotNull
    public final BlendType convertBlendType(@NotNull String type) {
        Intrinsics.checkParameterIsNotNull(type, "type");
        if(StringUtils.isEmpty(type)){
            return BlendType.NORMAL;
        } else if(type.equals(BlendType.BLEND_SCREEN.toString())){
            return BlendType.BLEND_SCREEN;
        } else if(type.equals(BlendType.BLEND_OVERLAY.toString())){
            return BlendType.BLEND_OVERLAY;
        } else if(type.equals(BlendType.BLEND_HARDLIGHT.toString())){
            return BlendType.BLEND_HARDLIGHT;
        } else if(type.equals(BlendType.BLEND_MULTIPLY.toString())){
            return BlendType.BLEND_MULTIPLY;
        } else if(type.equals(BlendType.BLEND_COLOR_BURN.toString())){
            return BlendType.BLEND_COLOR_BURN;
        } else if(type.equals(BlendType.BLEND_COLOR_DODGE.toString())){
            return BlendType.BLEND_COLOR_DODGE;
        } else if(type.equals(BlendType.BLEND_REFLECT.toString())){
            return BlendType.BLEND_REFLECT;
        } else if(type.equals(BlendType.BLEND_GLOW.toString())){
            return BlendType.BLEND_GLOW;
        } else if(type.equals(BlendType.BLEND_LIGHTEN.toString())){
            return BlendType.BLEND_LIGHTEN;
        } else if(type.equals(BlendType.BLEND_DARKEN.toString())){
            return BlendType.BLEND_DARKEN;
        } else if(type.equals(BlendType.BLEND_ADD.toString())){
            return BlendType.BLEND_ADD;
        } else if(type.equals(BlendType.BLEND_LINEAR_LIGHT.toString())){
            return BlendType.BLEND_LINEAR_LIGHT;
        } else if(type.equals(BlendType.BLEND_LINEAR_BURN.toString())){
            return BlendType.BLEND_LINEAR_BURN;
        } else if(type.equals(BlendType.BLEND_LINEAR_DODGE.toString())){
            return BlendType.BLEND_LINEAR_DODGE;
        } else if(type.equals(BlendType.BLEND_AVERAGE.toString())){
            return BlendType.BLEND_AVERAGE;
        } else if(type.equals(BlendType.BLEND_BURN.toString())){
            return BlendType.BLEND_BURN;
        } else if(type.equals(BlendType.BLEND_DODGE.toString())){
            return BlendType.BLEND_DODGE;
        } else if(type.equals(BlendType.BLEND_DIFFERENCE.toString())){
            return BlendType.BLEND_DIFFERENCE;
        } else if(type.equals(BlendType.BLEND_EXCLUSION.toString())){
            return BlendType.BLEND_EXCLUSION;
        } else if(type.equals(BlendType.BLEND_HARDMIX.toString())){
            return BlendType.BLEND_HARDMIX;
        } else if(type.equals(BlendType.BLEND_NEGATION.toString())){
            return BlendType.BLEND_NEGATION;
        } else if(type.equals(BlendType.BLEND_PHOENIX.toString())){
            return BlendType.BLEND_PHOENIX;
        } else if(type.equals(BlendType.BLEND_PINLIGHT.toString())){
            return BlendType.BLEND_PINLIGHT;
        } else if(type.equals(BlendType.BLEND_SOFTLIGHT.toString())){
            return BlendType.BLEND_SOFTLIGHT;
        } else if(type.equals(BlendType.BLEND_SUBTRACT.toString())){
            return BlendType.BLEND_SUBTRACT;
        } else if(type.equals(BlendType.BLEND_VIVIDLIGHT.toString())){
            return BlendType.BLEND_VIVIDLIGHT;
        } else if(type.equals(BlendType.BLEND_COLOR.toString())){
            return BlendType.BLEND_COLOR;
        } else if(type.equals(BlendType.BLEND_HUE.toString())){
            return BlendType.BLEND_HUE;
        } else if(type.equals(BlendType.BLEND_SATURATION.toString())){
            return BlendType.BLEND_SATURATION;
        } else if(type.equals(BlendType.BLEND_LUMINOSITY.toString())){
            return BlendType.BLEND_LUMINOSITY;
        } else {
            return BlendType.NORMAL;
        }
    }
}
