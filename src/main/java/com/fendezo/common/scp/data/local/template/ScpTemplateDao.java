/*
 * Defines the storage contract for templates and template categories. Reads return an RxJava
 * Single and writes return a Completable, so nothing touches the database until a caller
 * subscribes. ScpTemplateDao_Impl fills these in over Room: list arguments become SQL IN lists,
 * and single-id reads fail with EmptyResultSetException when no row matches.
 */
package com.fendezo.common.scp.data.local.template;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import io.reactivex.Completable;
import io.reactivex.Single;

public abstract class ScpTemplateDao {
    @NotNull
    public abstract Completable deleteTemplates(@NotNull List<Long> idList);

    @NotNull
    public abstract Single<List<ScpTemplateCategoryEntity>> getCategories(@NotNull List<Long> idList);

    @NotNull
    public abstract Single<ScpTemplateCategoryEntity> getCategory(long id);

    @NotNull
    public abstract Single<ScpTemplateEntity> getTemplate(long id);

    @NotNull
    public abstract Single<List<ScpTemplateEntity>> getTemplates(@NotNull List<Long> idList);

    @NotNull
    public abstract Completable insertCategories(@NotNull List<ScpTemplateCategoryEntity> categories);

    @NotNull
    public abstract Completable insertCategory(@NotNull ScpTemplateCategoryEntity category);

    @NotNull
    public abstract Completable insertTemplates(@NotNull List<ScpTemplateEntity> templates);

    @NotNull
    public abstract Completable updateCategories(@NotNull List<ScpTemplateCategoryEntity> categories);
}
