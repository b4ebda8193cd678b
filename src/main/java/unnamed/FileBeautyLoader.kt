package unnamed

import com.fendezo.common.beauty.BeautyManager
import java.io.File
import java.io.IOException

/** Reads the beauty overview files from a folder on disk (the downloaded beauty data). */
class FileBeautyLoader(
    private val dir: File,
    inputLocale: BeautyManager.Locale,
    location: BeautyManager.Location
) : BaseFileLoader(inputLocale, location) {
    override val rootDir: String get() = dir.path

    override fun isAvailable(path: String): Boolean = File(path).isFile

    @Throws(IOException::class)
    private fun read(path: String): String = File(path).readText()

    @Throws(IOException::class)
    override fun readLocaleFile(): String = read(localeFilePath())

    @Throws(IOException::class)
    override fun readAreaFile(): String = read(areaFilePath())

    @Throws(IOException::class)
    override fun readItemFile(): String = read(itemFilePath())
}
