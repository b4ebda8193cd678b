/*
 * Reads a banner's JSON description from that banner's download folder, falling back to
 * PopupBannerJson.NULL so callers never receive null.
 */
package unnamed

import com.linecorp.apiSycn.BannerSynchronize
import com.linecorp.sodacam.android.camera.model.Banner
import com.linecorp.sodacam.android.camera.model.PopupBannerJson
import com.squareup.moshi.JsonReader
import java.io.File
import okio.buffer
import okio.source
import unnamed.Json as JsonAdapters

class PopupBannerLoader {

    /**
     * 다운로드 경로에서 json 파일을 읽어 온다.
     */
    private fun readBannerFile(bannerData: Banner): PopupBannerJson? {
        val imageDirectory = File(BannerSynchronize.getBannerImagePath(bannerData))
        // The file name is the banner id plus .json, so id abc reads abc.json from that folder.
        val popupBannerJsonFile = File(imageDirectory.absolutePath, "${bannerData.id}.json")

        val jsonAdapter = JsonAdapters.moshi.adapter(PopupBannerJson::class.java)
        val json = JsonReader.of(popupBannerJsonFile.source().buffer()).use { jsonAdapter.fromJson(it) }

        return json
    }

    fun loadPopupBanner(bannerData: Banner): PopupBannerJson {
        // Any exception thrown while reading or parsing is printed and replaced by
        // PopupBannerJson.NULL, as is a null parse result.
        try {
            return readBannerFile(bannerData) ?: PopupBannerJson.NULL
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return PopupBannerJson.NULL
    }
}
