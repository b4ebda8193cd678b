/*
 * Declares the storage operations for SCP assets, asset categories and the category index,
 * expressed as RxJava types. Lookups return Single, and inserts, updates and deletes return
 * Completable. The class is abstract, so the actual queries come from an implementation.
 */
package com.fendezo.common.scp.data.local.asset;

import com.fendezo.common.scp.data.local.ScpIndexEntity;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import io.reactivex.Completable;
import io.reactivex.Single;

public abstract class ScpAssetDao {
    @NotNull
    public abstract Completable deleteAssets(@NotNull List<Long> assetIds);

    @NotNull
    public abstract Single<ScpAssetEntity> getAsset(long assetId);

    @NotNull
    public abstract Single<List<ScpAssetEntity>> getAssets(@NotNull List<Long> assetIds);

    @NotNull
    public abstract Single<List<ScpAssetCategoryEntity>> getCategories(@NotNull List<Long> categoryIds);

    /**
     * Categories are looked up by numeric id, while getCategoryIndex at the next declaration is
     * keyed by a String name.
     */
    @NotNull
    public abstract Single<ScpAssetCategoryEntity> getCategory(long categoryId);

    @NotNull
    public abstract Single<ScpIndexEntity> getCategoryIndex(@NotNull String name);

    @NotNull
    public abstract Completable insertAssets(@NotNull List<ScpAssetEntity> entities);

    @NotNull
    public abstract Completable insertCategories(@NotNull List<ScpAssetCategoryEntity> entities);

    @NotNull
    public abstract Completable insertCategory(@NotNull ScpAssetCategoryEntity entity);

    @NotNull
    public abstract Completable insertCategoryIndex(@NotNull ScpIndexEntity index);

    /**
     * Updates are declared separately from insertCategories, so existing rows can be rewritten in
     * place, for example after cloneWithAssetIds replaces a category's asset id list.
     */
    @NotNull
    public abstract Completable updateCategories(@NotNull List<ScpAssetCategoryEntity> entities);
}
