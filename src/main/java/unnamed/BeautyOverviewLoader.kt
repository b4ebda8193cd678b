/*
 * Loads beauty and makeup overview data and maps the parsed JSON into a BeautyOverview.
 * loadForLocale and loadFromCachedFile build a BaseFileLoader and pass it to loadAsync, which
 * defers loadAndMap until subscription. When a cache directory is set, loadAndMap also writes the
 * beauty and makeup parts back as pretty-printed JSON. loadAllOverviews parses three strings taken
 * from fixed names under the root path and combines them through three mappers.
 * readDownloadedContent reads a downloaded makeup.json and turns its relative resource paths into
 * paths under the download directory.
 */
package unnamed

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.fendezo.common.beauty.BeautyManager
import com.fendezo.common.beauty.domain.model.BeautyOverview
import com.fendezo.common.beauty.domain.model.json.BeautyDataJson
import com.fendezo.common.beauty.domain.model.json.BeautyMetaDataJson
import com.fendezo.common.beauty.domain.model.json.BeautyOverviewJson
import com.fendezo.common.beauty.domain.model.json.DownloadedContentJson
import com.fendezo.common.beauty.domain.model.json.MakeupDataJson
import com.fendezo.common.beauty.domain.model.mapper.BeautyInfoMapper
import com.fendezo.common.beauty.domain.model.mapper.BeautyMapper
import com.fendezo.common.beauty.domain.model.mapper.BeautyOverviewMapper
import com.fendezo.common.beauty.domain.model.mapper.MakeupMapper
import java.io.BufferedWriter
import java.io.File
import java.io.FileNotFoundException
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import io.reactivex.Single as m8a

class BeautyOverviewLoader(
    private val appContext: Context?,
    private val location: BeautyManager.Location
) {

    /**
     * Nothing is read until subscription. An exception thrown by the loader or by the mapper
     * reaches the subscriber as the Single's error.
     */
    private fun loadAsync(loader: BaseFileLoader): m8a<BeautyOverview> =
        m8a.fromCallable<BeautyOverview> { loadAndMap(loader) }

    private fun loadAndMap(loader: BaseFileLoader): BeautyOverview {
        val json = loader.loadOverview()
        // The cache copy is written only when the cache directory is non-null and non-empty. The
        // mapped result is returned either way, and write failures inside writeText do not stop
        // it.
        if (!BeautyPaths.cacheDir().isNullOrEmpty()) {
            saveToCache(json, loader)
        }
        return BeautyOverviewMapper.map(json)
    }

    private fun saveToCache(json: BeautyOverviewJson, loader: BaseFileLoader) {
        val cacheDir = BeautyPaths.cacheDir()
        // The beauty and makeup parts go to two files whose names come from the loader. FileWriter
        // overwrites any file already there.
        writeJsonFile(json.beauty, File(cacheDir, loader.beautyFileName()))
        writeJsonFile(json.makeup, File(cacheDir, loader.makeupFileName()))
    }

    private fun writeJsonFile(data: Any?, file: File) {
        // parentFile is the cache directory here, created on the first write if it is absent.
        if (!file.parentFile.exists()) file.parentFile.mkdirs()
        val json = GsonBuilder().setPrettyPrinting().create().toJson(data)
        writeText(file, json)
    }

    private fun writeText(file: File, text: String) {
        var w: BufferedWriter? = null
        try {
            // An IOException from opening or writing is swallowed, so a failed cache write leaves
            // the load result intact. The writer is closed in finally whenever it was opened.
            w = BufferedWriter(FileWriter(file))
            w.write(text)
        } catch (e: IOException) {
            // ignore
        } finally {
            w?.close()
        }
    }

    fun loadForLocale(locale: BeautyManager.Locale): m8a<BeautyOverview> =
        loadAsync(ResourceFileReader(appContext!!, locale, location))

    fun loadAllOverviews(): m8a<BeautyOverview> {
        val basePath: String? = BeautyPaths.rootPath()
        // Without a root path the BeautyOverview.NULL constant is returned at once, and none of
        // the three sources runs.
        if (basePath.isNullOrEmpty()) return m8a.just(BeautyOverview.NULL)
        // zip runs the three callables on subscription and emits once all of them have succeeded.
        // If any one throws, the combined Single fails and no overview is built.
        return m8a.zip<String, String, String, BeautyOverview>(
            m8a.fromCallable<String> { getOverviewPath() },
            m8a.fromCallable<String> { getCameraBeautyPath() },
            m8a.fromCallable<String> { getMakeupOverviewPath() },
            zip3@{ overviewContent, beautyContent, makeupContent ->
                val overview = BeautyOverview()
                // The string from each resolvePath call is handed straight to Gson as JSON text.
                // The first document feeds both the info and beauty mappers, while the second is
                // used only by BeautyMapper.
                val beautyDataJson = Gson().fromJson<BeautyDataJson>(overviewContent, BeautyDataJson::class.java)
                val beautyMetaJson = Gson().fromJson<BeautyMetaDataJson>(beautyContent, BeautyMetaDataJson::class.java)
                val makeupDataJson = Gson().fromJson<MakeupDataJson>(makeupContent, MakeupDataJson::class.java)
                overview.beautyInfo = BeautyInfoMapper.map(beautyDataJson)
                overview.beauty = BeautyMapper.map(beautyDataJson, beautyMetaJson)
                overview.makeup = MakeupMapper.map(makeupDataJson)
                overview
            }
        )
    }

    fun loadFromCachedFile(locale: BeautyManager.Locale): m8a<BeautyOverview> {
        // Reads from localPath, a different root than cacheDir. loadAndMap still copies the result
        // into the cache directory afterwards.
        val localPath: String? = BeautyPaths.localPath()
        if (localPath.isNullOrEmpty()) {
            return m8a.just(BeautyOverview.NULL)
        }
        return loadAsync(FileBeautyLoader(File(localPath), locale, location))
    }

    @Throws(FileNotFoundException::class)
    fun readDownloadedContent(baseDir: String): DownloadedContentJson {
        val json = readMakeupJson(baseDir)
        // Null or empty paths are left as they are; others get the download's resource folder as a
        // prefix. For example, baseDir "/d" and "lip.png" become "/d/resource/lip.png".
        if (json.resourcePath?.isNotEmpty() == true) {
            json.resourcePath = "$baseDir/resource/${json.resourcePath}"
        }
        // Layers follow the same rule as the top-level path, and a null layer list is skipped.
        json.layers?.forEach { layerJson ->
            if (layerJson.resourcePath?.isNotEmpty() == true) {
                layerJson.resourcePath = "$baseDir/resource/${layerJson.resourcePath}"
            }
        }
        return json
    }

    @Throws(FileNotFoundException::class)
    fun readMakeupJson(baseDir: String): DownloadedContentJson {
        // A missing makeup.json makes FileReader throw FileNotFoundException. use closes the
        // reader whether parsing succeeds or fails.
        val jsonFile = File("$baseDir/resource", "makeup.json")
        return FileReader(jsonFile).use { Gson().fromJson(it, DownloadedContentJson::class.java) }
    }

    companion object {
        /**
         * Each path is built from rootPath at call time rather than stored, so every load reads
         * the current root.
         */
        private fun getOverviewPath(): String =
            FileUtils2.resolvePath("${BeautyPaths.rootPath()}/beauty_overview")

        private fun getCameraBeautyPath(): String =
            FileUtils2.resolvePath("${BeautyPaths.rootPath()}/camera_beauty")

        private fun getMakeupOverviewPath(): String =
            FileUtils2.resolvePath("${BeautyPaths.rootPath()}/makeup_overview")
    }
}
