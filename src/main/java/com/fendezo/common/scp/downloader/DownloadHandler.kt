/*
 * Passes each template to the manager's processTemplate. Its download param and loader are built
 * from the template param creator, while one asset param creator is shared by all templates.
 * processTemplate's version, manual, downloading and deleted checks then decide whether anything
 * is queued.
 */
package com.fendezo.common.scp.downloader

import com.fendezo.common.scp.model.ScpTemplateModel
import unnamed.DownloadParamCreator
import unnamed.TemplateHandler as TemplateDownloadParamCreator

private class DownloadHandler(
    private val manager: ScpTemplateDownloadManager,
    private val templateDownloadParamCreator: TemplateDownloadParamCreator,
    private val assetDownloadParamCreator: DownloadParamCreator
) : Function1<ScpTemplateModel, Unit> {
    override fun invoke(model: ScpTemplateModel) {
        manager.processTemplate(
            model,
            templateDownloadParamCreator.createTemplateInfo(model),
            assetDownloadParamCreator,
            templateDownloadParamCreator.createLoader(model)
        )
    }
}
