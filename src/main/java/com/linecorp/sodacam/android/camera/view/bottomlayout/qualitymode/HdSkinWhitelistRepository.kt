/*
 * Decides which HD skin model and native libraries this device should use, by combining a row
 * cached in the database with a whitelist fetched from the CDN. loadWhitelist publishes the cached
 * row first, then fetches the server list with Retrofit and rewrites the row through
 * updateWhitelist when there is no row yet or the server version is newer. status tracks the load,
 * whitelistState holds the chosen model, libraries and resource status, and updating signals a
 * pending resource download. setResourceStatus and onResourceDownloadDone keep the resource status
 * in step between memory and the database.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode

import com.linecorp.kale.android.camera.shooting.sticker.ContentModel
import com.linecorp.kale.android.camera.shooting.sticker.ContentModelDownloader
import com.linecorp.kale.android.camera.shooting.sticker.LibraryDownloader
import com.linecorp.kuru.utils.OpenCLVerifier
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.data.HdSkinWhitelistApi
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.data.Whitelist
import com.linecorp.sodacam.android.database.SensetimeDB
import com.linecorp.sodacam.android.database.SensetimeResourceStatus
import com.linecorp.sodacam.android.infra.HttpClientFactory
import com.fendezo.workbag.device.SoCManufactureType
import com.fendezo.workbag.device.SocInfo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.rx2.await
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import unnamed.ContentModelEntity as ContentModel2
import unnamed.CoroutineLauncher
import unnamed.DispatcherProvider
import unnamed.NetworkUtil
import com.linecorp.sodacam.android.scp.overview.ScpDomainHelper as ServerUrlProvider

class HdSkinWhitelistRepository(private val sensetimeDb: SensetimeDB) {

    private val _status = MutableStateFlow(Status.NONE)
    val status = _status.asStateFlow()

    private val _whitelistState = MutableStateFlow(ResourceData.default)
    val whitelistState = _whitelistState.asStateFlow()

    private val _updating = MutableStateFlow(false)
    val updating = _updating.asStateFlow()

    /**
     * Once a load has reached LOADED, later calls return the held state without touching the
     * network, while an ERROR outcome leaves the next call free to retry. Every exit returns the
     * current whitelistState value, which on error is the cached row if one exists.
     */
    suspend fun loadWhitelist(): ResourceData = CoroutineLauncher.runOn(DispatcherProvider.io()) {
          // already loaded
          if (_status.value == Status.LOADED) {
              return@runOn _whitelistState.value
          }

          _status.emit(Status.LOADING)

          // The cached row is emitted before any network work so callers still get the last known
          // model when the fetch fails.
          val engine = sensetimeDb.getContentModelDao().findByName(MODEL_NAME)
          if (engine != null) {
              val data = ResourceData(ContentModel.valueOf(engine.detailModel), engine.extraLibraries, engine.status)
              _whitelistState.emit(data)
          }

          if (!NetworkUtil.isConnected()) {  //No network
              _status.emit(Status.ERROR)
              return@runOn _whitelistState.value
          }

          // use the cached server url, request it when none is cached yet
          var baseUrl = ServerUrlProvider.getInstance().getCdnPrefix()
          // A second empty check follows because the refreshed domain can itself come back empty.
          if (baseUrl.isEmpty()) {
              baseUrl = ServerUrlProvider.getInstance().refreshDomain().await()
          }
          if (baseUrl.isEmpty()) {
              _status.emit(Status.ERROR)
              return@runOn _whitelistState.value
          }

          val retrofit: Retrofit =
              Retrofit.Builder()
                  .client(HttpClientFactory.INSTANCE.get())
                  .baseUrl(baseUrl)
                  .addConverterFactory(MoshiConverterFactory.create())
                  .build()
          // Any exception from building the call or reading the response becomes null here, so it
          // is handled the same way as an empty body.
          val result = kotlin.runCatching {
              retrofit.create(HdSkinWhitelistApi::class.java).getHdSkinWhitelist().body()
          }
          val server = result.getOrNull()
          if (server == null) {
              _status.emit(Status.ERROR)

              return@runOn _whitelistState.value
          }
          if (engine == null) {
              updateWhitelist(server)
              _status.emit(Status.LOADED)
              return@runOn _whitelistState.value
          }
          // Server versions are strings compared as doubles, so a server "3" against a stored 3.0
          // counts as up to date and the cached row is kept.
          if (server.version.toDouble() <= engine.version) {
              _status.emit(Status.LOADED)
              // A stored status still marked as updating means an earlier download never finished,
              // so the flag is raised again to resume it.
              if (_whitelistState.value.getStatus().isUpdating()) _updating.emit(true)
              return@runOn _whitelistState.value
          }
          _updating.emit(true)
          // This must run before updateWhitelist because the new row copies its status from the
          // current state, so it is stored as UPDATING.
          setResourceStatus(SensetimeResourceStatus.UPDATING)
          updateWhitelist(server)
          _status.emit(Status.LOADED)
          _whitelistState.value
    }

    private suspend fun updateWhitelist(whitelist: Whitelist) {
        var model: ContentModel = ContentModel.NONE
        var libs: List<String> = emptyList()
        when (SocInfo.socManufactureType) {
            // On MediaTek chips the first whitelist code found in the SoC model wins, and the
            // libraries come only from the fixed list.
            SoCManufactureType.MTK -> {
                for (mtk in whitelist.mtk) {
                    val socModel = SocInfo.socModel
                    if (socModel.contains(mtk.code)) {
                        model = ContentModel.SENSE_GAN_SKIN_MTK
                        libs = MTK_LIBRARIES

                        break
                    }
                }
            }
            SoCManufactureType.QCOM -> {
                // the last matching chipset wins
                for (qcom in whitelist.qcom) {
                    val socModel = SocInfo.socModel
                    if (socModel.contains(qcom.code)) {
                        model = ContentModel.SENSE_GAN_SKIN_QCOM
                        // Chipset-specific libraries come before the shared Qualcomm ones.
                        libs = qcom.extraLibs + QCOM_LIBRARIES
                    }
                }
            }
            else -> {}
        }
        // When no whitelist entry matched, including on other SoC makers, the OpenCL check picks a
        // generic model with no extra libraries. If that check fails, the model stays NONE.
        if (model === ContentModel.NONE && OpenCLVerifier.verifyForHDSkin()) {
            if (OpenCLVerifier.isVersion2_1()) {
                model = ContentModel.SENSE_GAN_SKIN_OCL2_1
            } else {
                model = ContentModel.SENSE_GAN_SKIN
            }
        }
        // The server version is stored so that the next load compares against it.
        ContentModel2(
                MODEL_NAME, whitelist.version.toDouble(), model.name,
                libs, _whitelistState.value.getStatus()
            )
            .also {
                sensetimeDb.getContentModelDao().insert(it)
                // The emitted state is rebuilt from the entity just inserted, so memory and
                // database hold the same values.
                _whitelistState.emit(
                    ResourceData(
                        ContentModel.valueOf(it.detailModel),
                        it.extraLibraries,
                        it.status
                    )
                )
            }
    }

    /**
     * Acts on whatever model and libraries the state holds at the moment of the call.
     */
    fun clearOldModels() {
        val data = _whitelistState.value
        ContentModelDownloader.instance.clearOldModel(data.model)
        data.libraries.forEach { proxy ->
            LibraryDownloader.instance.removeLibrary(proxy)
        }
    }

    fun isLoading() = _status.value == Status.LOADING

    suspend fun onResourceDownloadDone() {
        setResourceStatus(SensetimeResourceStatus.READY)
        _updating.emit(false)
    }

    suspend fun setResourceStatus(status: SensetimeResourceStatus) {
        // This changes the held ResourceData object in place rather than emitting a new one, so
        // the change shows through value and not as a new emission.
        _whitelistState.value.setStatus(status)
        sensetimeDb.getContentModelDao().updateStatus(MODEL_NAME, status)
    }

    companion object {
        /**
         * Name of the single database row this repository reads and writes.
         */
        private const val MODEL_NAME = "SENSE_GAN_SKIN"
        private val QCOM_LIBRARIES =
            listOf(
                "libQnnHtp.so",
                "libQnnSystem.so",
                "libtensorflow-lite.so",
                "libQnnTFLiteDelegate.so",
                "libQnnHtpPrepare.so"
            )
        private val MTK_LIBRARIES = listOf("libtflite_static_mtk.so")
    }

}
