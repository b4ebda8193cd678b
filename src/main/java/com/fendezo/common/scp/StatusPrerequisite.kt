/*
 * Ignores the status list and returns the container's templateIds refresh, which reads whatever
 * statuses are in the map when it runs.
 */
package com.fendezo.common.scp

import io.reactivex.CompletableSource
import unnamed.ScpTemplateStatus

internal class StatusPrerequisite(private val container: ScpTemplateContainer) :
    (List<ScpTemplateStatus>) -> CompletableSource {
    override fun invoke(it: List<ScpTemplateStatus>): CompletableSource {
        return container.refreshTemplateIdsAsync()
    }
}
