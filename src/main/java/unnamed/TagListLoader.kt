/*
 * Reads a tag JSON asset with Gson and returns, as a Single, the key names of the tags that apply
 * to a move from fromVersion to toVersion. loadTagKeys is the entry point: it loads the asset
 * lazily, then keeps each item according to its type and its parsed app version.
 */
package unnamed

import android.content.Context
import com.google.gson.Gson
import com.fendezo.workbag.tag.model.TagDataJson
import com.fendezo.workbag.tag.model.TagType
import java.io.InputStream
import java.nio.charset.StandardCharsets
import io.reactivex.Single as m8a

internal object TagListLoader {
    private fun isInVersionRange(version: Int, fromVersion: Int, toVersion: Int): Boolean {
        // The range excludes fromVersion and includes toVersion. With from 3 and to 5, versions 4
        // and 5 match and version 3 does not.
        return version in (fromVersion + 1)..toVersion
    }

    private fun filterByVersion(fromVersion: Int, toVersion: Int, json: TagDataJson): List<String> {
        return filterTagKeys(json, fromVersion, toVersion)
    }

    private fun loadTagData(context: Context, assetPath: String): m8a<TagDataJson> {
        // fromCallable defers reading and parsing until subscription, and any exception thrown
        // there becomes the Single's error.
        return m8a.fromCallable { parseTagData(context, assetPath) }
    }

    private fun parseTagData(context: Context, assetPath: String): TagDataJson {
        val jsonString = readAssetText(context, assetPath)
        return Gson().fromJson(jsonString, TagDataJson::class.java)
    }

    private fun filterTagKeys(json: TagDataJson, fromVersion: Int, toVersion: Int): List<String> {
        // A fromVersion of 0 is treated as a fresh install rather than an update.
        val installToTarget = fromVersion == 0
        return json.tagList.items.filter { item ->
            val version = VersionParser.parseVersion(item.appVersion ?: "0")
            item.toString()
            // INSTALL tags apply only to a fresh install, UPDATE tags only to an update within the
            // range, and INSTALL_AND_UPDATE tags to either.
            when (item.type) {
                TagType.INSTALL -> installToTarget
                TagType.UPDATE -> !installToTarget && isInVersionRange(version, fromVersion, toVersion)
                TagType.INSTALL_AND_UPDATE -> {
                    installToTarget || isInVersionRange(version, fromVersion, toVersion)
                }
            }
        }.map { it.keyName }
    }

    /**
     * Any exception while opening or reading is rethrown to the caller; the stream is closed either
     * way.
     */
    private fun readAssetText(context: Context, assetPath: String): String {
        var inputStream: InputStream? = null
        return try {
            inputStream = context.assets.open(assetPath)
            val buffer = ByteArray(inputStream?.available() ?: 0)
            inputStream?.read(buffer)
            String(buffer, StandardCharsets.UTF_8)
        } catch (e: Exception) {
            throw e
        } finally {
            inputStream?.close()
        }
    }

    fun loadTagKeys(ctx: Context, assetPath: String, fromVersion: Int, toVersion: Int): m8a<List<String>> {
        return loadTagData(ctx, assetPath).map { json ->
            filterByVersion(fromVersion, toVersion, json)
        }
    }
}
