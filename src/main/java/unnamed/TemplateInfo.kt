package unnamed

import java.io.File

/**
 * Where one template is downloaded and stored: its key, its directory, its JSON file, and the URLs
 * of its archive and of its JSON.
 */
data class TemplateInfo(
    val key: String,
    val directory: File,
    val jsonFile: File,
    val archiveUrl: String,
    val jsonUrl: String
)
