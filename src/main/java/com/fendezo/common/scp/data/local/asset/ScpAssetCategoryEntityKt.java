/*
 * Builds a new ScpAssetCategoryEntity that copies id, modified, title and type from the given one
 * but takes the supplied asset id list; the input entity is only read.
 */
package com.fendezo.common.scp.data.local.asset;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class ScpAssetCategoryEntityKt {
    @NotNull
    public static final ScpAssetCategoryEntity cloneWithAssetIds(@NotNull ScpAssetCategoryEntity scpAssetCategoryEntity, @NotNull List<Long> list) {
        return new ScpAssetCategoryEntity(scpAssetCategoryEntity.getId(), scpAssetCategoryEntity.getModified(), scpAssetCategoryEntity.getTitle(), scpAssetCategoryEntity.getType(), list);
    }
}
