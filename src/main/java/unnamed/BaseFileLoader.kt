package unnamed

import com.google.gson.Gson
import com.fendezo.common.beauty.BeautyManager
import com.fendezo.common.beauty.domain.model.json.BeautyDataJson
import com.fendezo.common.beauty.domain.model.json.BeautyMetaDataJson
import com.fendezo.common.beauty.domain.model.json.BeautyOverviewJson
import com.fendezo.common.beauty.domain.model.json.MakeupDataJson
import java.io.IOException

/**
 * Reads one beauty overview: three JSON files under rootDir/<locale dir>/, named by the location
 * (beauty data, the location's beauty meta, makeup data). The input locale is used when its beauty
 * data file is available, else the default locale. Subclasses say where the files are and how they
 * are read (app assets, or a folder on disk).
 */
abstract class BaseFileLoader(
    private val inputLocale: BeautyManager.Locale,
    protected val location: BeautyManager.Location
) {
    /** The folder that holds the locale folders. */
    protected open val rootDir: String = "beauty"

    val locale: BeautyManager.Locale by lazy {
        if (isAvailable(pathOf(inputLocale, location.beautyDataJsonFileName))) inputLocale
        else BeautyManager.Locale.DEFAULT
    }

    abstract fun isAvailable(path: String): Boolean

    @Throws(IOException::class)
    abstract fun readLocaleFile(): String

    @Throws(IOException::class)
    abstract fun readAreaFile(): String

    @Throws(IOException::class)
    abstract fun readItemFile(): String

    private fun pathOf(locale: BeautyManager.Locale, fileName: String) = "$rootDir/${locale.dirName}/$fileName"

    /** The locale's beauty data (items of every beauty). */
    fun localeFilePath(): String = pathOf(locale, location.beautyDataJsonFileName)

    /** The beauty meta of the location (camera or editor list). */
    fun areaFilePath(): String = pathOf(locale, location.beautyMetaJsonFileName)

    /** The makeup items of the location. */
    fun itemFilePath(): String = pathOf(locale, location.makeupJsonName)

    fun beautyFileName(): String = location.beautyDataJsonFileName

    fun makeupFileName(): String = location.makeupJsonName

    @Throws(IOException::class)
    fun loadOverview(): BeautyOverviewJson {
        val gson = Gson()
        val beauty = gson.fromJson(readLocaleFile(), BeautyDataJson::class.java)
            ?: throw IOException("empty ${localeFilePath()}")
        val meta = gson.fromJson(readAreaFile(), BeautyMetaDataJson::class.java)
            ?: throw IOException("empty ${areaFilePath()}")
        val makeup = gson.fromJson(readItemFile(), MakeupDataJson::class.java)
            ?: throw IOException("empty ${itemFilePath()}")
        return BeautyOverviewJson(beauty, meta, makeup)
    }
}
