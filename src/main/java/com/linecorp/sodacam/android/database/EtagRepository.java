/*
 * Caches, per numeric id, a server ETag string together with the JSON response it came with, both
 * stored through EtagDao as text.
 */
package com.linecorp.sodacam.android.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.jetbrains.annotations.NotNull;

import unnamed.EtagDao;
import unnamed.EtagInfo;
import kotlin.jvm.internal.Intrinsics;

public final class EtagRepository {

    private final EtagDao etagDao;

    public final @NotNull
    JsonObject getEtagJson(long id) {
        JsonObject object;
        // Any failure, such as a missing row, text that is not JSON or JSON that is not an object,
        // yields an empty object instead.
        try {
            object = new Gson().fromJson(etagDao.getData(id),
                    JsonElement.class).getAsJsonObject();
        } catch (Exception e) {
            object = new JsonObject();
        }
        return object;
    }

    public final @NotNull
    String getEtagString(long id) {
        return etagDao.getEtag(id);
    }

    public final void saveEtag(long id, @NotNull String eTag, @NotNull JsonObject result) {
        EtagDao etagDao = this.etagDao;
        // The object is stored as its JSON text, which getEtagJson parses back.
        String string = result.toString();
        Intrinsics.checkNotNullExpressionValue(string, "result.toString()");
        etagDao.insert(new EtagInfo(id, eTag, string));
    }

    public EtagRepository(@NotNull EtagDao etagDao) {
        Intrinsics.checkNotNullParameter(etagDao, "etagDao");
        this.etagDao = etagDao;
    }
}
