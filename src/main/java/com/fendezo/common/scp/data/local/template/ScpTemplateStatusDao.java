/*
 * Declares storage for per-template status rows: an asynchronous update and full-list read through
 * RxJava, plus a blocking updateSync and delete that run on the caller's thread.
 */
package com.fendezo.common.scp.data.local.template;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import io.reactivex.Completable;
import io.reactivex.Single;

public interface ScpTemplateStatusDao {
    @NotNull
    Completable update(@NotNull ScpTemplateStatusEntity templateStatus);

    @NotNull
    Single<List<ScpTemplateStatusEntity>> getList();

    void updateSync(@NotNull ScpTemplateStatusEntity entity);

    void delete();
}
