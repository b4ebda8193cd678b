package com.fendezo.common.scp.data.local.component;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import unnamed.Completion;
import unnamed.SingleResult;

/**
 * Room DAO contract for components and their categories. In the implementation every method is
 * deferred, and work runs only when the returned Completion or SingleResult is subscribed.
 */
public abstract class ScpComponentDao {
    @NotNull
    public abstract Completion deleteComponents(@NotNull List<Long> ids);

    @NotNull
    public abstract SingleResult<List<ScpComponentCategoryEntity>> getCategories(@NotNull List<Long> ids);

    /**
     * Fails with EmptyResultException when no category has this id.
     */
    @NotNull
    public abstract SingleResult<ScpComponentCategoryEntity> getCategory(long id);

    @NotNull
    public abstract SingleResult<ScpComponentEntity> getComponent(long id);

    @NotNull
    public abstract SingleResult<List<ScpComponentEntity>> getComponents(@NotNull List<Long> ids);

    @NotNull
    public abstract Completion insertCategories(@NotNull List<ScpComponentCategoryEntity> categories);

    @NotNull
    public abstract Completion insertCategory(@NotNull ScpComponentCategoryEntity category);

    @NotNull
    public abstract Completion insertComponents(@NotNull List<ScpComponentEntity> components);

    /**
     * Changes only categories already stored; insertCategories() is the one that adds new rows.
     */
    @NotNull
    public abstract Completion updateCategories(@NotNull List<ScpComponentCategoryEntity> categories);
}
