package com.linecorp.sodacam.android.kuru.makeup;

import android.content.Context;
import android.content.res.Resources;

import com.google.gson.Gson;
import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.kuru.makeup.jsonmodel.MakeupModel;
import com.linecorp.sodacam.android.kuru.makeup.jsonmodel.MakeupModelList;
import com.linecorp.sodacam.android.utils.FileUtils;
import com.linecorp.sodacam.android.utils.StoragePathUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

import kotlin.collections.ArraysKt;
import unnamed.DebugSettings;
import kotlin.Metadata;

@Metadata(mv = {1, 1, 13}, d1 = "\u0000\u001a\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u000e\n\u0002\b\u0002\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\u000e\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u0006J\u000e\u0010\u0007\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u0006\u00a8\u0006\b", d2 = {"Lcom/linecorp/sodacam/android/kuru/makeup/MakupJsonParsor;", "", "()V", "loadAssetJson", "Lcom/linecorp/sodacam/android/kuru/makeup/jsonmodel/MakeupModelList;", "path", "", "loadJson", "app_globalRelease"})
public final class MakupJsonParsor {
    
    @NotNull
    public final MakeupModelList loadJson(@NotNull String path) {
        MakeupModelList list = new MakeupModelList(new ArrayList<>());
        try {
            if (DebugSettings.isDebug()) {
                // debug builds prefer a makeup set placed in the local face folder
                String debugPath = StoragePathUtils.getRootPath() + File.separator + "face" + File.separator + "makeup/makeupset.json";
                if (new File(debugPath).exists()) {
                    MakeupModel[] models = new Gson()
                            .fromJson(FileUtils.readStream(new FileInputStream(debugPath)),
                            MakeupModel[].class);
                    ArrayList<MakeupModel> modelList = list.getList();
                    modelList.addAll(ArraysKt.toList(models));
                    return list;
                }
                return loadAssetJson(path);
            }
            return loadAssetJson(path);
        } catch (Exception e) {
            return list;
        }
    }
    
    @NotNull
    public final MakeupModelList loadAssetJson(@NotNull String path) {
        MakeupModelList list = new MakeupModelList(new ArrayList<>());
        try {
            Context context = SodaApplication.getContext();
            Resources resources = context.getResources();
            InputStream stream = resources.getAssets().open(path);
            byte[] buffer = new byte[stream.available()];
            stream.read(buffer);
            stream.close();
            Gson gson = new Gson();
            Charset charset = Charset.forName("UTF-8");
            MakeupModel[] models = gson.fromJson(new String(buffer, charset), MakeupModel[].class);
            ArrayList<MakeupModel> modelList = list.getList();
            modelList.addAll(ArraysKt.toList(models));
            return list;
        } catch (Exception e) {
            return list;
        }
    }
    
    public MakupJsonParsor() {
        super();
    }
}
