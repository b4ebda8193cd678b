/*
 * Downloads a config with an ETag, stores it as JSON under etag key 2, and later loads it into
 * memory for read-only accessors. fetchConfig enqueues the request. On a usable response, the
 * callback hands saveConfig to the database holder. loadConfig is separate: it reads key 2,
 * updates free-count preferences, caches the model and signals completion. A freshly fetched
 * config therefore takes effect only on the next loadConfig call.
 */
package unnamed

import com.linecorp.sodacam.android.database.DatabaseHolder
import com.linecorp.sodacam.android.infra.serverapi.purchase.ResultContainer
import com.linecorp.sodacam.android.purchase.SubscriptionManager
import com.linecorp.sodacam.android.toneup.model.ConfigModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import io.reactivex.Observable as l08
import io.reactivex.subjects.BehaviorSubject as we0

object ToneUpConfigManager {
    const val maxLevel: Int = 8

    /**
     * Stays null until loadConfig parses a model; configModel then falls back to the default.
     */
    private var cachedConfig: ConfigModel? = null
    /**
     * Starts at false and replays its latest value to new subscribers, so false means loadConfig
     * has not yet finished.
     */
    private val enabledSubject: we0<Boolean> = we0.createDefault(false)
    val stateObservable: l08<Boolean> = enabledSubject

    /**
     * Acts only when the aiFlashFree count differs from the last stored one, so reloading the same
     * count keeps the user's remaining uses. Example: last 3, new 5. A subscriber gets 0 left with
     * the popup marked shown. Anyone else gets 5 left with the popup reset.
     */
    private fun applyModelLevel(model: ConfigModel) {
        val last = AppPreferences.getInstance().aiFlashFreeCountLastConfig
        val newCount = model.keyValueOrDefault.aiFlashFree
        if (last != newCount) {
            AppPreferences.getInstance().aiFlashFreeCountLastConfig = newCount
            if (SubscriptionManager.isSubscribed()) {
                AppPreferences.getInstance().aiFlashFreeCountLeft = 0
                AppPreferences.getInstance().aiFlashFreePopupShown = true
            } else {
                AppPreferences.getInstance().aiFlashFreeCountLeft = newCount
                AppPreferences.getInstance().aiFlashFreePopupShown = false
            }
        }
    }

    fun fetchConfig() {
        val api = ApiHolder.getApiService()
        val result = DatabaseHolder.INSTANCE.etagRepository
        // The ETag stored under key 2 goes with the request.
        api.getConfig(result.getEtagString(2L)).enqueue(ToneUpConfigManager.ConfigFetchCallback())
    }

    class ConfigFetchCallback : Callback<ResultContainer<ConfigModel>> {
        override fun onResponse(
            call: Call<ResultContainer<ConfigModel>>,
            response: Response<ResultContainer<ConfigModel>>
        ) {
            // Any status outside 200–299, such as 304, ends here and leaves the stored copy as it
            // was.
            if (!response.isSuccessful) return
            val eTag = response.headers().get("eTag")
            val body = response.body()?.result
            if (eTag.isNullOrEmpty() || body == null) return

            DatabaseHolder.INSTANCE.post { saveConfig(body, eTag) }
        }

        /**
         * Failures are ignored, so the previously stored config stays in use.
         */
        override fun onFailure(call: Call<ResultContainer<ConfigModel>>, t: Throwable) {
        }

        companion object {
            private fun saveConfig(model: ConfigModel, eTag: String) {
                val json = Json.moshi.adapter(ConfigModel::class.java).toJson(model)
                val dataEntity = DatabaseHolder.INSTANCE.database.etagDao
                dataEntity.insert(EtagInfo(2L, eTag, json!!))
            }
        }
    }

    /**
     * 저장된 설정 JSON 을 읽어 적용하고, 읽기가 끝났음을 알린다.
     */
    fun loadConfig() {
        // If reading or parsing throws, cachedConfig keeps its previous value. If parsing returns
        // null, cachedConfig becomes null.
        try {
            val json = DatabaseHolder.INSTANCE.database.etagDao.getData(2L)
            val model = Json.moshi.adapter(ConfigModel::class.java).fromJson(json)
            if (model != null) applyModelLevel(model)
            cachedConfig = model
        } catch (e: Exception) {
        }
        // Emitted even after a failure, so it tells observers that loading ended, not that it
        // succeeded.
        enabledSubject.onNext(true)
    }

    val configModel: ConfigModel
        get() = cachedConfig ?: ConfigModel.Companion.default

    val configVersion: String
        get() {
            val value = cachedConfig?.cdnDomainPrefix
            return value ?: ""
        }

    /**
     * config.keyValue 의 enhance 키 값을 "OFF"(대소문자 무시)와 비교한 결과. 키가 없으면 false.
     */
    val isEnhanceEnabled: Boolean
        get() {
            val kv = cachedConfig?.keyValueOrDefault
            val items = kv?.items
            val data = items?.firstOrNull { it.key == "enhance" }
            return if (data != null) data.value.equals("OFF", true) else false
        }

    val isHdSkinEnabled: Boolean
        get() {
            val kv = cachedConfig?.keyValueOrDefault
            val items = kv?.items
            val data = items?.firstOrNull { it.key == "hdskin" }
            // True only when the "hdskin" value equals "OFF" ignoring case, e.g. "Off". A missing
            // key or no cached config gives false.
            return if (data != null) data.value.equals("OFF", true) else false
        }
}
