package com.fendezo.common.scp.data.local.asset;

import com.fendezo.common.scp.data.local.ScpIndexEntity;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import unnamed.Completion;
import unnamed.SingleResult;

/**
 * Access to stored assets, categories and the category index. Batch methods take lists of ids or
 * entities, and getCategoryIndex looks up by name rather than by numeric id. Results come back
 * wrapped in Completion or SingleResult, not as plain values.
 */
public abstract class ScpAssetDao {
    @NotNull
    public abstract Completion deleteAssets(@NotNull List<Long> assetIds);

    @NotNull
    public abstract SingleResult<ScpAssetEntity> getAsset(long assetId);

    @NotNull
    public abstract SingleResult<List<ScpAssetEntity>> getAssets(@NotNull List<Long> assetIds);

    @NotNull
    public abstract SingleResult<List<ScpAssetCategoryEntity>> getCategories(@NotNull List<Long> categoryIds);

    @NotNull
    public abstract SingleResult<ScpAssetCategoryEntity> getCategory(long categoryId);

    @NotNull
    public abstract SingleResult<ScpIndexEntity> getCategoryIndex(@NotNull String name);

    @NotNull
    public abstract Completion insertAssets(@NotNull List<ScpAssetEntity> entities);

    @NotNull
    public abstract Completion insertCategories(@NotNull List<ScpAssetCategoryEntity> entities);

    @NotNull
    public abstract Completion insertCategory(@NotNull ScpAssetCategoryEntity entity);

    @NotNull
    public abstract Completion insertCategoryIndex(@NotNull ScpIndexEntity index);

    @NotNull
    public abstract Completion updateCategories(@NotNull List<ScpAssetCategoryEntity> entities);
}
