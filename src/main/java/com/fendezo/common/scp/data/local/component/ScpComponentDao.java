/*
 * Declares the Rx-returning operations on components and their categories, which
 * ScpComponentDao_Impl carries out on Room. Completable methods write, Single methods read, and
 * none of them touches the database until subscribed.
 */
package com.fendezo.common.scp.data.local.component;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import io.reactivex.Completable;
import io.reactivex.Single;

public abstract class ScpComponentDao {
    @NotNull
    public abstract Completable deleteComponents(@NotNull List<Long> ids);

    @NotNull
    public abstract Single<List<ScpComponentCategoryEntity>> getCategories(@NotNull List<Long> ids);

    /**
     * In the Room implementation a missing id makes this Single fail with EmptyResultSetException
     * instead of emitting a value; getComponent behaves the same way.
     */
    @NotNull
    public abstract Single<ScpComponentCategoryEntity> getCategory(long id);

    @NotNull
    public abstract Single<ScpComponentEntity> getComponent(long id);

    @NotNull
    public abstract Single<List<ScpComponentEntity>> getComponents(@NotNull List<Long> ids);

    @NotNull
    public abstract Completable insertCategories(@NotNull List<ScpComponentCategoryEntity> categories);

    @NotNull
    public abstract Completable insertCategory(@NotNull ScpComponentCategoryEntity category);

    @NotNull
    public abstract Completable insertComponents(@NotNull List<ScpComponentEntity> components);

    @NotNull
    public abstract Completable updateCategories(@NotNull List<ScpComponentCategoryEntity> categories);
}
