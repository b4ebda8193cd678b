/*
 * Builds a new category entity that keeps the receiver's id, modified value and title but carries
 * the given template id list. The receiver is not changed.
 */
package com.fendezo.common.scp.data.local.template;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

public final class ScpTemplateCategoryEntityKt {
    @NotNull
    public static final ScpTemplateCategoryEntity cloneWithTemplateIds(@NotNull ScpTemplateCategoryEntity $this$cloneWithTemplateIds, @NotNull List<Long> templateIds) {
        // Rejects a null receiver or a null list with an exception before anything is built.
        Intrinsics.checkNotNullParameter($this$cloneWithTemplateIds, "<this>");
        Intrinsics.checkNotNullParameter(templateIds, "templateIds");
        return new ScpTemplateCategoryEntity($this$cloneWithTemplateIds.getId(), $this$cloneWithTemplateIds.getModified(), $this$cloneWithTemplateIds.getTitle(), templateIds);
    }
}
