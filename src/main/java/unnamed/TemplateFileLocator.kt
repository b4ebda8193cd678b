package unnamed

import com.linecorp.sodacam.android.studio.data.Template
import com.linecorp.sodacam.android.utils.PlatformUtils
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * Where the studio templates' downloaded resources live on disk (a folder per template under the
 * app's files folder, "template/<id or key>"), and the templates that the lists have registered,
 * by id.
 */
object TemplateFileLocator {

    private val templates = ConcurrentHashMap<Long, Template>()

    private val rootDir: File
        get() = File(PlatformUtils.getFilesDirectoryOrInternal(), "template")

    /** The template's resource folder, made when missing, so that list() answers an empty array. */
    fun getTemplateDir(id: Long): File = getTemplateDir(id.toString())

    fun getTemplateDir(path: String): File = File(rootDir, path).apply { mkdirs() }

    /** The folder of an animated thumbnail's frames. */
    fun getFrameDir(resourceKey: String): File = File(getTemplateDir(resourceKey), "frames").apply { mkdirs() }

    fun getFrameDirectory(resourceKey: String): File = getFrameDir(resourceKey)

    /** Keeps the templates of a page, a later registration of the same id replacing the earlier. */
    fun registerTemplates(list: List<Template>) {
        list.forEach { templates[it.id] = it }
    }

    fun updateTemplates(list: List<Template>) = registerTemplates(list)

    fun getTemplate(id: Long): Template? = templates[id]
}
