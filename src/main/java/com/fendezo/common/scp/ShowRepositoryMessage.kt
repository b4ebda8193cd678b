/*
 * Ignores the id list and forwards repository.a() to the container's listener if it is non-empty.
 */
package com.fendezo.common.scp

internal class ShowRepositoryMessage(private val container: ScpTemplateContainer) : (List<Long>) -> Unit {
    override fun invoke(unpublishedIds: List<Long>) {
        container.dispatchMessage(container.repository.a())
    }
}
