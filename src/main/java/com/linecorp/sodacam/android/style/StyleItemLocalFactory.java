package com.linecorp.sodacam.android.style;

import android.content.Context;

import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.kuru.sticker.AssetStickerModel;
import com.linecorp.sodacam.android.style.model.StyleBuiltInItem;
import com.linecorp.sodacam.android.style.model.StyleItem;
import com.fendezo.soda.android.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Metadata;

@Metadata(d1 = "\0\u001e\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\t\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010 \n\0\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0006\u0010\u0005\u001a\u00020\u0006J\f\u0010\u0007\u001a\b\u0012\u0004\u0012\u00020\u00060\bR\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\t", d2 = {"Lcom/linecorp/sodacam/android/style/StyleItemLocalFactory;", "", "()V", "ORIGIANL_ID", "", "createOriginal", "Lcom/linecorp/sodacam/android/style/model/StyleItem;", "get", "", "app_globalArmAllRelease"}, mv = {1, 1, 15})
public final class StyleItemLocalFactory {

    public static final long ORIGIANL_ID = 0L;
    public static final StyleItemLocalFactory INSTANCE = new StyleItemLocalFactory();

    private StyleItemLocalFactory() {
        super();
    }

    @org.jetbrains.annotations.NotNull()
    public final com.linecorp.sodacam.android.style.model.StyleItem createOriginal() {
        Context appContext = SodaApplication.getContext();
        Intrinsics.checkExpressionValueIsNotNull(appContext, "SodaApplication.getContext()");
        String originalName = appContext.getResources().getString(R.string.style_5000);
        return new StyleBuiltInItem(0L, originalName, R.drawable.style_none_g, R.color.style_default_color_34, null);
    }

    @org.jetbrains.annotations.NotNull()
    public final java.util.List<com.linecorp.sodacam.android.style.model.StyleItem> get() {
        List<StyleItem> styles = new ArrayList<>();

        Context grainContext = SodaApplication.getContext();
        Intrinsics.checkExpressionValueIsNotNull(grainContext, "SodaApplication.getContext()");
        String grainName = grainContext.getResources().getString(R.string.style_5001);
        AssetStickerModel grainSticker = new AssetStickerModel().setFolderPathAndLoadJson("style/5001");
        styles.add(new StyleBuiltInItem(5001L, grainName, R.drawable.grain, R.color.style_5001, grainSticker));

        Context filmContext = SodaApplication.getContext();
        Intrinsics.checkExpressionValueIsNotNull(filmContext, "SodaApplication.getContext()");
        String filmName = filmContext.getResources().getString(R.string.style_5009);
        AssetStickerModel filmSticker = new AssetStickerModel().setFolderPathAndLoadJson("style/5009");
        styles.add(new StyleBuiltInItem(5009L, filmName, R.drawable.film, R.color.style_5009, filmSticker));

        Context starlightContext = SodaApplication.getContext();
        Intrinsics.checkExpressionValueIsNotNull(starlightContext, "SodaApplication.getContext()");
        String starlightName = starlightContext.getResources().getString(R.string.style_5014);
        AssetStickerModel starlightSticker = new AssetStickerModel().setFolderPathAndLoadJson("style/5014");
        styles.add(new StyleBuiltInItem(5014L, starlightName, R.drawable.starlight, R.color.style_5014, starlightSticker));

        Context elfinContext = SodaApplication.getContext();
        Intrinsics.checkExpressionValueIsNotNull(elfinContext, "SodaApplication.getContext()");
        String elfinName = elfinContext.getResources().getString(R.string.style_5015);
        AssetStickerModel elfinSticker = new AssetStickerModel().setFolderPathAndLoadJson("style/5015");
        styles.add(new StyleBuiltInItem(5015L, elfinName, R.drawable.elfin, R.color.style_5015, elfinSticker));

        Context milkyContext = SodaApplication.getContext();
        Intrinsics.checkExpressionValueIsNotNull(milkyContext, "SodaApplication.getContext()");
        String milkyName = milkyContext.getResources().getString(R.string.style_5012);
        AssetStickerModel milkySticker = new AssetStickerModel().setFolderPathAndLoadJson("style/5012");
        styles.add(new StyleBuiltInItem(5012L, milkyName, R.drawable.milky, R.color.style_5012, milkySticker));

        Context ireneContext = SodaApplication.getContext();
        Intrinsics.checkExpressionValueIsNotNull(ireneContext, "SodaApplication.getContext()");
        String ireneName = ireneContext.getResources().getString(R.string.style_5011);
        AssetStickerModel ireneSticker = new AssetStickerModel().setFolderPathAndLoadJson("style/5011");
        styles.add(new StyleBuiltInItem(5011L, ireneName, R.drawable.irene, R.color.style_5011, ireneSticker));

        Context stellarContext = SodaApplication.getContext();
        Intrinsics.checkExpressionValueIsNotNull(stellarContext, "SodaApplication.getContext()");
        String stellarName = stellarContext.getResources().getString(R.string.style_5013);
        AssetStickerModel stellarSticker = new AssetStickerModel().setFolderPathAndLoadJson("style/5013");
        styles.add(new StyleBuiltInItem(5013L, stellarName, R.drawable.stellar, R.color.style_5013, stellarSticker));

        return styles;
    }
}
