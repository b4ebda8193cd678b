/*
 * Sets up two content-download managers when the app starts. init calls setup for the manager from
 * LazyValueHolder.getConfig with commonListener and the name "common", then for getRealConfig with
 * lensListener and an empty name. Each manager gets the same base URL and a scheduler over the
 * large content-download executor. It also gets a one-item license list, its own ConfigDownloader,
 * and two HTTP-client suppliers that both resolve to one lazily built client. The listeners report
 * the upper-cased device-tier code as their key and network connectivity as their active state.
 * They forward a non-empty CDN prefix to the matching asset helper.
 */
package unnamed

import unnamed.DeviceTier as EditConfig
import android.content.Context
import android.text.TextUtils
import com.linecorp.sodacam.android.scp.CommonScpAssetHelper
import com.linecorp.sodacam.android.scp.LensEditorScpAssetHelper
import com.fendezo.common.scp.data.remote.LicenseType
import java.io.File
import java.util.Locale
import com.linecorp.sodacam.android.download.ContentDownloadManager
import io.reactivex.schedulers.Schedulers
import io.reactivex.Single
import unnamed.ExecutorHub as ThreadPools2
import okhttp3.OkHttpClient as HttpClient

object AssetConfigHolder {

    /**
     * PUBLICATION mode lets concurrent first reads each run createConfig, but every caller then
     * sees the single value that was published.
     */
    private val lazyConfig = lazy(LazyThreadSafetyMode.PUBLICATION) { createConfig() }

    @JvmStatic
    fun init(applicationContext: Context) {
        setup(
            manager = LazyValueHolder.getConfig(),
            applicationContext,
            "https://content-api.example/",
            commonListener,
            "common"
        )

        setup(
            manager = LazyValueHolder.getRealConfig(),
            applicationContext,
            "https://content-api.example/",
            lensListener,
            ""
        )
    }

    private fun setup(
        manager: ContentDownloadManager,
        applicationContext: Context,
        baseUrl: String,
        eventSource: EventSource,
        name: String
    ) {
        val scheduler = Schedulers.from(ThreadPools2.contentDownloadLargeExecutor)
        // A mutable list that holds exactly one license type.
        val list = arrayListOf(LicenseType.SENSETIME)
        val downloader = createDownloader()

        // Function references are passed rather than clients, so ApiHolder's client is not fetched
        // until a manager or ConfigDownloader first asks for it.
        manager.initialize(
            applicationContext,
            ::getConfigFirst,
            ::getConfigSecond,
            scheduler,
            baseUrl,
            eventSource,
            list,
            downloader,
            name
        )
    }

    private fun createDownloader(): FileLoader {
        return ConfigDownloader()
    }

    private fun getConfigValue(): HttpClient {
        return lazyConfig.value
    }

    /**
     * Both suppliers return the same lazily created instance as getConfigSecond.
     */
    private fun getConfigFirst(): HttpClient {
        return getConfigValue()
    }

    private fun getConfigSecond(): HttpClient {
        return getConfigValue()
    }

    private fun createConfig(): HttpClient {
        return ApiHolder.getInstance().getHttpClient()
    }

    private val lensListener = object : EventSource {
        override fun getKey(): String {
            return EditConfig.getDeviceLevel().code.uppercase(Locale.US)
        }

        override fun setValue(cdnPrefix: String) {
            // An empty prefix is ignored, so the lens-editor base URL keeps its previous value.
            if (!TextUtils.isEmpty(cdnPrefix)) {
                LensEditorScpAssetHelper.setBaseUrl(cdnPrefix)
            }
        }

        override fun isActive(): Boolean {
            return NetworkUtil.isConnected()
        }

        override fun bindListener(status: DefaultPolicy?) {}
    }

    private val commonListener = object : EventSource {
        override fun getKey(): String {
            return EditConfig.getDeviceLevel().code.uppercase(Locale.US)
        }

        override fun setValue(cdnPrefix: String) {
            if (!TextUtils.isEmpty(cdnPrefix)) {
                // The prefix is stored first and the base path is read back afterwards, so the
                // common helper gets the path that ScpSettings derives from the new prefix.
                val settings = ScpSettings
                settings.getInstance().setCdnPrefix(cdnPrefix)
                CommonScpAssetHelper.setBasePath(settings.getInstance().getBasePath())
            }
        }

        override fun isActive(): Boolean {
            return NetworkUtil.isConnected()
        }

        override fun bindListener(status: DefaultPolicy?) {}
    }

    private class ConfigDownloader : FileLoader {
        override fun load(url: String, destFile: File): Single<Boolean> {
            // The body runs on each subscription, and any throwable from the download is passed to
            // onError.
            return Single.create { emitter ->
                val zipDownloader = ZipDownloader3(AssetConfigHolder.getConfigValue())
                try {
                    destFile.parentFile?.mkdirs()
                    // The download lands beside the target first: for example, "dir/pack.dat" is
                    // written as "dir/pack.dat_temp.zip" and then renamed to "dir/pack.dat".
                    val temp = File(destFile.parent, destFile.name + "_temp.zip")
                    zipDownloader.download(url, temp, null)
                    temp.renameTo(destFile)
                    emitter.onSuccess(true)
                } catch (e: Throwable) {
                    emitter.onError(e)
                }
            }
        }
    }
}
