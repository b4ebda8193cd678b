/*
 * Puts a loaded status list into the container and then sets loaded, so loaded becomes true only
 * after the statuses are stored.
 */
package com.fendezo.common.scp

import unnamed.ScpTemplateStatus

internal class StatusStorer(private val container: ScpTemplateContainer) : (List<ScpTemplateStatus>) -> Unit {
    override fun invoke(statusList: List<ScpTemplateStatus>) {
        container.putStatusList(statusList)
        container.loaded = true
    }
}
