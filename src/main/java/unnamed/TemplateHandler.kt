package unnamed

import com.fendezo.common.scp.model.ScpTemplateModel

/**
 * Makes, for one template, the loader that reads its JSON and the TemplateInfo that says where it
 * is downloaded and stored.
 */
interface TemplateHandler {
    fun createLoader(template: ScpTemplateModel): TemplateLoader

    fun createTemplateInfo(template: ScpTemplateModel): TemplateInfo
}
