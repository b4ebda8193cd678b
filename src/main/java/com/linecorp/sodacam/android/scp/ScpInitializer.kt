/*
 * Initializes two SCP managers on one shared HTTP client: the default MainScpManager and the one
 * registered as "common". Each gets its own DownloadEventListener. The default manager's listener
 * reacts to downloads by invalidating lens-editor asset caches and evicting cached template
 * stickers, and sends CDN prefixes to LensEditorScpAssetHelper. The common listener ignores
 * download events and sends CDN prefixes to CommonScpAssetHelper and ScpDomainHelper. Both
 * listeners share device level, error logging, memory and network checks.
 */
package com.linecorp.sodacam.android.scp

import com.linecorp.sodacam.android.infra.serverapi.ServerEnvironment
import android.content.Context
import android.text.TextUtils
import unnamed.DeviceTier as DeviceInfo
import com.linecorp.sodacam.android.scp.overview.ScpDomainHelper
import com.fendezo.common.scp.model.ScpAssetModel
import com.fendezo.common.scp.model.ScpTemplateModel
import unnamed.AssetReference
import unnamed.DownloadEventListener
import unnamed.ExecutorPool
import unnamed.HttpClientProvider
import unnamed.MainScpManager
import unnamed.NetworkChecker
import unnamed.ScpAssetRecord
import unnamed.ScpManagerRegistry
import unnamed.ScpStatusLogger
import unnamed.SchedulerProvider
import unnamed.ScpTemplateStatus as TemplateStatus
import unnamed.TestableDiv
import java.util.Locale

object ScpInitializer {

    /**
     * PUBLICATION mode lets concurrent first callers each run the initializer, but every caller
     * then sees the single value that was published first. Both client suppliers passed to each
     * manager return this same instance.
     */
    private val httpClient by lazy(LazyThreadSafetyMode.PUBLICATION) {
        HttpClientProvider.current().createHttpClient()
    }

    private val callbacks: DownloadEventListener = object : DownloadEventListener  {
        // The device level code is upper-cased with Locale.US so the result does not depend on the
        // device locale.
        override fun deviceLevelCode(): String = DeviceInfo.getDeviceLevel().code.uppercase(Locale.US)

        override fun onAssetDownloaded(asset: ScpAssetModel) {}

        override fun onTemplateDownloaded(template: ScpTemplateModel) {}

        override fun onStatusError(status: TemplateStatus) = ScpStatusLogger.log(status)

        override fun onAssetError(status: ScpAssetRecord) = ScpStatusLogger.log(status)

        // Strict comparison: availablePercent() of 20 reports not enough memory, and 21 reports
        // enough.
        override fun hasEnoughMemory(): Boolean = TestableDiv.availablePercent() > 20

        override fun onCdnPrefix(cdnPrefix: String) {
            // An empty or null prefix is ignored, so the previously set CDN stays in effect.
            if (!TextUtils.isEmpty(cdnPrefix)) {
                CommonScpAssetHelper.basePath = cdnPrefix
                ScpDomainHelper.getInstance().updateCdn(cdnPrefix)
            }
        }

        override fun isNetworkAvailable() = NetworkChecker.isNetworkAvailable()
    }

    /**
     * Unlike callbacks, this listener invalidates the AssetReference built from a downloaded
     * asset's id and version. It also evicts a downloaded template's sticker by template id, so
     * later loads do not reuse stale parsed data.
     */
    private fun createCallbacks(): DownloadEventListener {
        return object : DownloadEventListener {
            override fun deviceLevelCode(): String = DeviceInfo.getDeviceLevel().code.uppercase(Locale.US)

            override fun onAssetDownloaded(asset: ScpAssetModel) {
                LensEditorScpAssetHelper.invalidate(AssetReference(asset.id, asset.version.toLong()))
            }

            override fun onTemplateDownloaded(template: ScpTemplateModel) {
                LensEditorScpTemplateHelper.evictSticker(template.id)
            }

            override fun onStatusError(status: TemplateStatus) = ScpStatusLogger.log(status)

            override fun onAssetError(status: ScpAssetRecord) = ScpStatusLogger.log(status)

            override fun hasEnoughMemory(): Boolean = TestableDiv.availablePercent() > 20

            override fun onCdnPrefix(cdnPrefix: String) {
                if (!TextUtils.isEmpty(cdnPrefix)) {
                    LensEditorScpAssetHelper.setBaseUrl(cdnPrefix)
                }
            }

            override fun isNetworkAvailable() = NetworkChecker.isNetworkAvailable()
        }
    }

    // Sets up the default manager and the shared "common" one.
    @JvmStatic
    fun init(applicationContext: Context) {
        MainScpManager.initialize(
            applicationContext,
            { httpClient },
            { httpClient },
            SchedulerProvider.from(ExecutorPool.CONTENT_MANUAL_DOWNLOAD),
            ServerEnvironment.serverUrl("https://content-api.example/"),
            createCallbacks()
        )
        // The assets' stored ready statuses are read in before assets are looked up.
        MainScpManager.repository.initialize().onErrorComplete().blockingAwait()

        // The common manager is initialized after the default one with the same client, scheduler
        // and base URL. It gets the shared callbacks listener rather than a fresh one, and
        // "common" is passed again as its name.
        ScpManagerRegistry.get("common")
            .initialize(
                applicationContext,
                { httpClient },
                { httpClient },
                SchedulerProvider.from(ExecutorPool.CONTENT_MANUAL_DOWNLOAD),
                ServerEnvironment.serverUrl("https://content-api.example/"),
                callbacks,
                "common"
            )
    }
}
