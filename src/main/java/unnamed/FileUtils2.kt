package unnamed

import java.io.File
import java.io.FileNotFoundException

/** File helpers of the beauty overview loader. */
object FileUtils2 {
    /**
     * The text of the JSON at path: the file itself, or, when path is a folder, its first .json file
     * (by name). Throws FileNotFoundException when there is none.
     */
    @Throws(FileNotFoundException::class)
    fun resolvePath(path: String): String {
        val file = File(path)
        val json = if (file.isDirectory) {
            file.listFiles { f -> f.isFile && f.name.endsWith(".json") }?.minByOrNull { it.name }
        } else file.takeIf { it.isFile }
        return (json ?: throw FileNotFoundException(path)).readText()
    }
}
