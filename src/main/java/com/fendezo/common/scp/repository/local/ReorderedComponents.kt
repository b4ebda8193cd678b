/*
 * Reorders a fetched component list to follow originalOrder through orderComponentsById. Ids with
 * no matching component are dropped, and a repeated id repeats its component.
 */
package com.fendezo.common.scp.repository.local

import com.fendezo.common.scp.data.local.component.ScpComponentEntity

private class ReorderedComponents(
    private val impl: ScpLocalComponentDataSourceImpl,
    private val originalOrder: List<Long>
) : (List<ScpComponentEntity>) -> List<ScpComponentEntity> {
    override fun invoke(it: List<ScpComponentEntity>): List<ScpComponentEntity> {
        return impl.orderComponentsById(originalOrder, it).filterNotNull()
    }
}
