/*
 * Accepts a template only when its numeric download type maps to a StickerDownloadType that
 * reports itself as automatic.
 */
package com.fendezo.common.scp.downloader

import com.fendezo.common.scp.model.ScpTemplateModel
import com.fendezo.common.scp.model.StickerDownloadType

private class AutoDownloadTypeFilter : (ScpTemplateModel) -> Boolean {
    override fun invoke(template: ScpTemplateModel): Boolean {
        return StickerDownloadType.findByName(template.downloadType).isAuto
    }
}
