/*
 * Flattens an array of chunk results into one component list in chunk order, casting each element
 * to a component list without checking its type.
 */
package com.fendezo.common.scp.repository.local

import com.fendezo.common.scp.data.local.component.ScpComponentEntity

private object ComponentChunksMerger : (Array<Any>) -> List<ScpComponentEntity> {
    override fun invoke(chunks: Array<Any>): List<ScpComponentEntity> {
        return chunks.map {
            @Suppress("UNCHECKED_CAST")
            it as List<ScpComponentEntity>
        }.flatten()
    }
}
