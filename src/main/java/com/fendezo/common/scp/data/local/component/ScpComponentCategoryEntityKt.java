/*
 * Holds a Kotlin extension that copies a category with a new component id list.
 */
package com.fendezo.common.scp.data.local.component;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

public final class ScpComponentCategoryEntityKt {
    /**
     * Keeps id, modified and names and passes the given list to the constructor; "<this>" is how
     * Kotlin names the receiver in its null check.
     */
    @NotNull
    public static final ScpComponentCategoryEntity cloneWithComponentIds(@NotNull ScpComponentCategoryEntity entity, @NotNull List<Long> componentIds) {
        Intrinsics.checkNotNullParameter(entity, "<this>");
        Intrinsics.checkNotNullParameter(componentIds, "componentIds");
        return new ScpComponentCategoryEntity(entity.getId(), entity.getModified(), entity.getNames(), componentIds);
    }
}
