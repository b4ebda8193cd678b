package unnamed

import java.io.File

/**
 * Parts of a file's name: "a" and "jpg" for "/c/a.jpg".
 */
object FileNameUtils {
    @JvmStatic
    fun getBaseName(file: File): String = file.nameWithoutExtension

    @JvmStatic
    fun getExtension(file: File): String = file.extension
}
