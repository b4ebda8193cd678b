package com.fendezo.common.scp.data.local.asset;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import unnamed.a70;
import unnamed.nw2;

public interface ScpAssetStatusDao {
    @NotNull
    a70 update(@NotNull ScpAssetStatusEntity model);

    /**
     * Takes the same entity as update, but returns void instead of an a70.
     */
    void updateSync(@NotNull ScpAssetStatusEntity model);

    void delete();

    @NotNull
    nw2<List<ScpAssetStatusEntity>> getList();
}
