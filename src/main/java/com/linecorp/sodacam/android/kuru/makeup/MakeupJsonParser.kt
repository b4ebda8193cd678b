package com.linecorp.sodacam.android.kuru.makeup

import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.kuru.makeup.jsonmodel.MakeupModel
import com.linecorp.sodacam.android.kuru.makeup.jsonmodel.MakeupModelList
import com.google.gson.Gson
import java.io.File
import java.io.FileInputStream
import unnamed.InputStreams
import unnamed.JsonHelper as Json

class MakeupJsonParser {
    /**
     * Returns an empty list instead of throwing when the asset cannot be opened or parsed, so
     * callers always get a usable list.
     */
    fun loadAssetJson(path : String): MakeupModelList {
        val modelList = MakeupModelList(arrayListOf())
        try {
            val istream = SodaApplication.getContext().resources.assets.open(path)
            val buffer = istream.readBytes()
            istream.close()

            // The top-level JSON must be an array of makeup objects, read as Array<MakeupModel>.
            // Gson reads it, as Moshi has no adapter for the models' ArrayList fields.
            // The asset stream is already consumed and closed, so parse the bytes read from it
            val models = Gson().fromJson(String(buffer, Charsets.UTF_8), Array<MakeupModel>::class.java)
            // A JSON null at the top level adds nothing and leaves the list empty.
            modelList.list.addAll(models?.toList() ?: listOf())

        } catch (e: Exception) {
        }
        return modelList
    }

    fun loadJson(path : String): MakeupModelList {
        var modelList = MakeupModelList(arrayListOf())
        try {
            modelList = loadAssetJson(path)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return modelList
    }

    /**
     * Returns null when no file exists at path. `use` closes the stream on every exit, including
     * the early return.
     */
    fun loadMakeupJson(path: String) : MakeupModel? {
        if (!File(path).exists()) {
            return null
        }
        val adapter = Json.moshi.adapter(MakeupModel::class.java)
        FileInputStream(path).use { inputStream ->
            return adapter.fromJson(InputStreams.toBufferedSource(inputStream))
        }
    }
}
