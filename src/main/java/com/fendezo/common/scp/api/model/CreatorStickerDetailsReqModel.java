/*
 * Request body holding a single list of Long ids, written to JSON under the key "ids". The ids
 * field starts as an empty list, so reading it before any setter call gives an empty list, not
 * null.
 */
package com.fendezo.common.scp.api.model;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import unnamed.ListUtils;

@JsonClass(generateAdapter = true)
public final class CreatorStickerDetailsReqModel {
    @Json(name = "ids")
    @NotNull
    private List<Long> ids = ListUtils.emptyList();

    @NotNull
    public final List<Long> getIds() {
        return this.ids;
    }

    public final void setIds(@NotNull List<Long> list) {
        this.ids = list;
    }
}
