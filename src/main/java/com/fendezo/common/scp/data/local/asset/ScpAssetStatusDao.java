/*
 * Declares the asset-status store: reactive update and list reads, plus a blocking update and an
 * argument-free delete.
 */
package com.fendezo.common.scp.data.local.asset;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import io.reactivex.Completable;
import io.reactivex.Single;

public interface ScpAssetStatusDao {
    @NotNull
    Completable update(@NotNull ScpAssetStatusEntity model);

    void updateSync(@NotNull ScpAssetStatusEntity model);

    void delete();

    @NotNull
    Single<List<ScpAssetStatusEntity>> getList();
}
