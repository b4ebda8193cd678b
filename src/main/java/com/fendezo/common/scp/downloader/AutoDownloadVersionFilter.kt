/*
 * Accepts a long unless it equals the default template model's id or -1.
 */
package com.fendezo.common.scp.downloader

import com.fendezo.common.scp.model.ScpTemplateModel

private class AutoDownloadVersionFilter : (Long) -> Boolean {
    override fun invoke(s: Long): Boolean {
        val defaultId: Long = ScpTemplateModel.defaultModel().id
        return s != defaultId && s != -1L
    }
}
