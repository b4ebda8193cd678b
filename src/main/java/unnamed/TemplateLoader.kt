package unnamed

import com.fendezo.common.scp.model.ScpTemplateModel
import java.io.File

/**
 * Reads a downloaded template's JSON: readReferences lists the assets the template needs, and
 * loadTemplate fills the app's sticker data from it.
 */
interface TemplateLoader {
    fun loadTemplate(template: ScpTemplateModel, jsonFile: File)

    fun readReferences(jsonFile: File): Set<AssetReference>
}
