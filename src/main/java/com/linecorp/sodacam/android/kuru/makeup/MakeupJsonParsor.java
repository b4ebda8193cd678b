/*
 * Loads makeup preset definitions from JSON with Gson. loadJson prefers a makeupset.json under the
 * app storage root when external storage is mounted and that file exists, and otherwise falls back
 * to loadAssetJson, which reads the given path from the app's assets. Both return a
 * MakeupModelList that is empty rather than null when reading or parsing fails. loadMakeupJson
 * parses a single model from a file path and, unlike the other two, lets read and parse errors
 * reach the caller.
 */
package com.linecorp.sodacam.android.kuru.makeup;

import com.google.gson.Gson;
import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.kuru.makeup.jsonmodel.MakeupModel;
import com.linecorp.sodacam.android.kuru.makeup.jsonmodel.MakeupModelList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;
import unnamed.ResourceUtils;
import com.linecorp.sodacam.android.utils.StoragePathUtils;
import unnamed.StreamUtils;
import kotlin.collections.ArraysKt;
import unnamed.DeviceUtils2;

public final class MakeupJsonParsor {
    @NotNull
    public final MakeupModelList loadJson(@NotNull String path) {
        Intrinsics.checkParameterIsNotNull(path, "path");
        // Created before the try so the catch can hand back an empty list.
        MakeupModelList modelList = new MakeupModelList(new ArrayList<>());
        try {
            if (DeviceUtils2.isExternalStorageMounted()) {
                // The path argument plays no part in this file path; it only names the asset used
                // by the fallback.
                String jsonPath = StoragePathUtils.getRootPath() + File.separator + "face" +
                        File.separator + "makeup/makeupset.json";
                if (new File(jsonPath).exists()) {
                    MakeupModel[] models = new Gson().fromJson(StreamUtils.readToString(new FileInputStream(jsonPath)), MakeupModel[].class);
                    ArrayList list = modelList.getList();
                    // Gson returns null for empty input; this check then throws, and the catch
                    // below turns that into an empty list.
                    Intrinsics.checkExpressionValueIsNotNull(models, "enums");
                    list.addAll(ArraysKt.toList(models));
                    return modelList;
                }
                return loadAssetJson(path);
            }
            return loadAssetJson(path);
        } catch (Exception e) {
            // A failure in the storage branch, such as a malformed file, returns the empty list
            // without trying the asset.
            return modelList;
        }
    }

    @NotNull
    public final MakeupModelList loadAssetJson(@NotNull String path) {
        Intrinsics.checkParameterIsNotNull(path, "path");
        MakeupModelList modelList = new MakeupModelList(new ArrayList<>());

        try {
            InputStream stream = SodaApplication.getContext().getResources().getAssets().open(path);
            Intrinsics.checkNotNull(stream);
            // The buffer is sized by available() and filled in one read, then decoded as UTF-8
            // before parsing into an array.
            byte[] buffer = new byte[stream.available()];
            stream.read(buffer);
            stream.close();
            Gson gson = new Gson();
            Charset charset = Charset.forName("UTF-8");
            Intrinsics.checkExpressionValueIsNotNull(charset, "forName(\"UTF-8\")");
            MakeupModel[] models = gson.fromJson(new String(buffer, charset), MakeupModel[].class);
            ArrayList list = modelList.getList();
            Intrinsics.checkExpressionValueIsNotNull(models, "enums");
            list.addAll(ArraysKt.toList(models));
        } catch (Exception e) {
            // an unreadable asset leaves the list empty
        }

        return modelList;
    }

    @Nullable
    public final MakeupModel loadMakeupJson(@NotNull String path) throws FileNotFoundException {
        Intrinsics.checkParameterIsNotNull(path, "path");
        // A missing file yields null rather than an exception.
        if (new File(path).exists()) {
            FileInputStream stream = new FileInputStream(path);
            Throwable error = null;

            MakeupModel model;
            try {
                model = new Gson().fromJson(StreamUtils.readToString(stream), MakeupModel.class);
            } catch (Throwable e) {
                error = e;
                throw e;
            } finally {
                // Closes the stream on both the success and the failure path, passing the thrown
                // error, or null when parsing succeeded.
                ResourceUtils.closeFinally(stream, error);
            }

            return model;
        } else {
            return null;
        }
    }
}
