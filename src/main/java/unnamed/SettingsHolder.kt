/*
 * Wires the SCP data layer for assets, templates, text, data elements, licenses and files from one
 * shared API client and one etag store, and exposes the built pieces as public properties.
 * initialize has to run first, because the lateinit fields and reset fail until it has assigned
 * them. The asset, template, text and data setups each pair a remote source built on the API
 * client and etags with a local database source and mappers. Each then wraps its repository in a
 * container that reports through the shared event listener. Template downloads reuse the asset
 * container and download manager, so the asset side is built first.
 */
package unnamed

import unnamed.ScpDatabaseHolder as ScpLocalDataSource
import android.content.Context
import com.fendezo.common.scp.ScpTemplateContainer
import com.fendezo.common.scp.downloader.ScpTemplateDownloadManager
import com.fendezo.common.scp.model.ScpAssetModel
import com.fendezo.common.scp.repository.remote.ScpRemoteTemplateDataSourceImpl as TemplateRemoteSource
import com.fendezo.common.scp.text.TextDataLoaderImpl
import java.util.concurrent.Callable
import io.reactivex.Scheduler
import com.fendezo.common.scp.data.remote.LicenseType
import okhttp3.OkHttpClient as HttpClient

/**
 * Open so it can be subclassed. It holds no built objects until initialize runs.
 */
open class SettingsHolder {
    /**
     * Assigned at the start of initialize, because every init step below passes it into the
     * objects it builds.
     */
    lateinit var eventListener: DownloadEventListener

    /**
     * Local store for the asset, text and template layers.
     */
    private lateinit var dbContainer: ScpLocalDataSource
    /**
     * A second ScpLocalDataSource built from the same context and suffix, used only by the
     * data-element layer.
     */
    private lateinit var elementDBContainer: ScpLocalDataSource
    lateinit var textDataLoader: TextDataLoader

    lateinit var apiService: SessionManager
    lateinit var textContainer: RepositoryEventBinder
    lateinit var dataContainer: DataContainer
    lateinit var downloadManager: DownloadManager
    lateinit var assetContainer: StickerAssetContainer
    lateinit var templateContainer: ScpTemplateContainer
    lateinit var templateLoader: ScpTemplateDownloadManager
    lateinit var ioContainer: ScpLayoutHolder
    lateinit var blobContainer: ApiClientWrapper
    lateinit var fileContainer: FileContainer
    lateinit var scpLicenseHelper: LicenseCacheManager
    lateinit var dataSource: ScpStampRepository

    /** The asset side: categories, assets and their ready status. */
    fun assetRepository(): StickerAssetContainer = assetContainer

    /** The asset side, as a property (ScpManager.repository in the makeup view model). */
    val repository: StickerAssetContainer
        get() = assetContainer

    /** The asset downloads, as a property (ScpManager.downloader). */
    val downloader: DownloadManager
        get() = downloadManager

    /**
     * Drops the cached SCP state (the stored etags and the in-memory ready records), so the next
     * category and asset requests are fetched anew from the server.
     */
    fun reset(context: Context) {
        // Unlike clearCache, this also empties the asset container's records, so it needs
        // initialize to have run first.
        EtagStore(CommonPrefs(context)).clearEtags()
        assetContainer.clearRecords()
    }

    /** The asset's download record: its ready state, version and time. */
    fun getAssetStatus(asset: ScpAssetModel): ScpAssetRecord = assetContainer.getAssetRecord(asset)

    /**
     * Delegates to getAssetStatus and returns the same record.
     */
    fun getStatus(asset: ScpAssetModel): ScpAssetRecord = getAssetStatus(asset)

    /** Runs the asset downloads. */
    fun downloader(): DownloadManager = downloadManager

    /** The template side: template categories, templates and their status. */
    fun templateRepository(): ScpTemplateContainer = templateContainer

    private fun initApiService(scpApiClient: ScpApiClient) {
        apiService = SessionManager(scpApiClient)
    }

    private fun initAssetContainer(
        context: Context,
        scpApiClient: ScpApiClient,
        etagStore: EtagStore,
        downloadClientGetter: Callable<HttpClient>,
        downloadScheduler: Scheduler,
    ) {
        // Shares the same EtagStore instance with the template, text and data remote sources built
        // later.
        val assetDataSource = StickerRemoteDataSource(
            apiClient = scpApiClient,
            etagPreference = etagStore,
            eventListener = eventListener
        )
        val assetLocalDataSource = CategoryRepository(context, dbContainer)
        val assetMapper = AssetEntityMapper
        val assetRemoteMapper = RemoteAssetMapper

        val assetRepository = AssetRepositoryImpl(
            remoteSource = assetDataSource,
            localSource = assetLocalDataSource,
            mapper = assetMapper,
            remoteMapper = assetRemoteMapper,
            eventListener = eventListener
        )

        assetContainer = StickerAssetContainer(
            repository = assetRepository,
            eventListener = eventListener
        )
        // Publishes the new container through AppContainer so code outside this holder reaches the
        // same instance. A later initialize call sets it again.
        AppContainer.getInstance().setStickerAssetContainer(assetContainer)
        // Receives a Callable rather than a client, so the download client is obtained only when
        // the manager calls it.
        downloadManager = DownloadManager(
            container = assetContainer,
            downloadClientGetter = downloadClientGetter,
            downloadScheduler = downloadScheduler,
            eventListener = eventListener
        )
    }

    private fun initFileContainer(scpApiClient: ScpApiClient) {
        fileContainer = FileContainer(scpApiClient)
    }

    private fun initBlobContainer(scpApiClient: ScpApiClient) {
        blobContainer = ApiClientWrapper(scpApiClient)
    }

    private fun initTextContainer(context: Context, scpApiClient: ScpApiClient, etagStore: EtagStore) {
        val textDataSource = EtagCachingApiClient(
            apiClient = scpApiClient,
            etagPreference = etagStore,
            eventListener = eventListener
        )
        val textLocalDataSource = DbBackedRepository(context, dbContainer)

        // The same mapper object serves the asset, text, data and template layers. The text
        // repository takes no remote mapper.
        val textMapper = AssetEntityMapper

        val textRepository = CachedDataRepository(
            remoteDataSource = textDataSource,
            localDataSource = textLocalDataSource,
            mapper = textMapper,
            eventListener = eventListener
        )

        textContainer = RepositoryEventBinder(
            repository = textRepository,
            eventListener = eventListener
        )
    }

    private fun initDataContainer(context: Context, scpApiClient: ScpApiClient, etagStore: EtagStore) {
        val dataDataSource = EtagEventRepository(
            apiClient = scpApiClient,
            etagPreference = etagStore,
            eventListener = eventListener
        )
        // Built on elementDBContainer rather than dbContainer, unlike the other local sources.
        val dataLocalDataSource = ContextRepository(context, elementDBContainer)

        val dataMapper = AssetEntityMapper
        val dataRemoteMapper = RemoteAssetMapper

        val dataRepository = ScpRepositoryImpl(
            remoteDataSource = dataDataSource,
            localDataSource = dataLocalDataSource,
            mapper = dataMapper,
            remoteMapper = dataRemoteMapper,
            eventListener = eventListener
        )

        dataContainer = DataContainer(
            repository = dataRepository,
            eventListener = eventListener
        )
    }

    private fun initIoContainer(scpApiClient: ScpApiClient) {
        val ioDataLoader = RemoteDataLoader(scpApiClient)
        ioContainer = ScpLayoutHolder(ioDataLoader)
    }

    private fun initLicenseHelper(
        context: Context,
        scpApiClient: ScpApiClient,
        licenseTypeList: List<LicenseType>,
        fileLoader: FileLoader?,
    ) {
        // Only the application context is handed on, so the license cache does not keep an
        // Activity alive.
        val applicationContext = context.applicationContext
        scpLicenseHelper = LicenseCacheManager(applicationContext, scpApiClient, licenseTypeList, fileLoader)
    }

    private fun initDataSource(scpApiClient: ScpApiClient, etagStore: EtagStore) {
        val scpDataSource = ScpETagRepository(scpApiClient, etagStore)
        dataSource = ScpStampRepository(scpDataSource)
    }

    private fun initTemplateContainer(
        context: Context,
        scpApiClient: ScpApiClient,
        etagStore: EtagStore,
        downloadClientGetter: Callable<HttpClient>,
        downloadScheduler: Scheduler,
    ) {
        val templateDataSource = TemplateRemoteSource(
            apiClient = scpApiClient,
            etagPreference = etagStore,
            eventListener = eventListener
        )
        val templateLocalDataSource = RepositoryHolder(context, dbContainer)
        val templateMapper = AssetEntityMapper

        val templateRepository = TemplateRepositoryImpl(
            remote = templateDataSource,
            local = templateLocalDataSource,
            localMapper = templateMapper,
            eventListener = eventListener,
        )

        templateContainer = ScpTemplateContainer(
            repository = templateRepository,
            eventListener = eventListener
        )

        // Needs assetContainer and downloadManager to be set already, which initAssetContainer
        // does. Running this step first would throw on those uninitialized properties.
        templateLoader = ScpTemplateDownloadManager(
            container = templateContainer,
            downloadClientGetter = downloadClientGetter,
            downloadScheduler = downloadScheduler,
            eventListener = eventListener,
            assetContainer = assetContainer,
            downloadManager = downloadManager
        )
    }

    private fun initTextDataLoader(scpApiClient: ScpApiClient, etagStore: EtagStore) {
        textDataLoader = TextDataLoaderImpl(scpApiClient, etagStore)
    }

    /**
     * Clears only the stored etags and keeps the asset container's records. It works even before
     * initialize.
     */
    fun clearCache(ctx: Context) {
        EtagStore(CommonPrefs(ctx)).clearEtags()
    }

    /**
     * Must be called before any property is used. dbSuffix, licenseTypeList, fileLoader and
     * apiConfig are optional and are passed through as given.
     */
    fun initialize(
        ctx: Context,
        apiClientGetter: () -> HttpClient,
        downloadClientGetter: () -> HttpClient,
        downloadScheduler: Scheduler,
        baseUrl: String,
        eventListener: DownloadEventListener,
        dbSuffix: String = "",
        licenseTypeList: List<LicenseType> = emptyList(),
        fileLoader: FileLoader? = null,
        apiConfig: ScpConfig? = null,
    ) {
        this.eventListener = eventListener
        // Two separate local store instances are created from the same context and suffix.
        this.dbContainer = ScpLocalDataSource(ctx, dbSuffix)
        this.elementDBContainer = ScpLocalDataSource(ctx, dbSuffix)
        // One API client serves every layer. apiClientGetter is wrapped in a lambda, so the HTTP
        // client is requested only when the API client invokes it.
        val scpApiClient = ScpApiClient(
            { apiClientGetter() },
            baseUrl,
            eventListener,
            apiConfig
        )
        // A single etag store is shared by all the remote sources built below.
        val etagStore = EtagStore(CommonPrefs(ctx))
        // The asset step must come before the template step. Each of the two steps gets its own
        // Callable around downloadClientGetter.
        initAssetContainer(ctx, scpApiClient, etagStore, Callable { downloadClientGetter() }, downloadScheduler)
        initTemplateContainer(ctx, scpApiClient, etagStore, Callable { downloadClientGetter() }, downloadScheduler)
        initTextContainer(ctx, scpApiClient, etagStore)
        initDataContainer(ctx, scpApiClient, etagStore)
        initTextDataLoader(scpApiClient, etagStore)
        initDataSource(scpApiClient, etagStore)
        initIoContainer(scpApiClient)
        initBlobContainer(scpApiClient)
        // fileLoader may be null and is handed to LicenseCacheManager as it is.
        initLicenseHelper(ctx, scpApiClient, licenseTypeList, fileLoader)
        initFileContainer(scpApiClient)
        initApiService(scpApiClient)
    }
}
