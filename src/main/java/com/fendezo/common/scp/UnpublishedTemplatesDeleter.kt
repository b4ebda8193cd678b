/*
 * Passes a non-empty id list to deleteTemplates. An empty list leads to no repository call at all.
 */
package com.fendezo.common.scp

internal class UnpublishedTemplatesDeleter(private val container: ScpTemplateContainer) : (List<Long>) -> Unit {
    override fun invoke(unpublishedIds: List<Long>) {
        if (unpublishedIds.isNotEmpty()) {
            container.deleteTemplates(unpublishedIds)
        }
    }
}
