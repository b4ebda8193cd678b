package unnamed

import com.linecorp.sodacam.android.database.DatabaseHolder
import com.linecorp.sodacam.android.utils.concurrent.ThreadPools

/**
 * The app-wide holder the screens reach their stores and background runner through.
 */
class AppGraph private constructor() {

    /**
     * Runs the block on the background executor.
     */
    fun execute(block: () -> Unit) {
        ThreadPools.backgroundExecutor.execute(block)
    }

    fun runInBackground(block: () -> Unit) {
        execute(block)
    }

    fun getFilterPreferences(): FilterPreferences = FilterPreferences.getInstance()

    companion object {
        private val instance = AppGraph()

        @JvmStatic
        fun getInstance(): AppGraph = instance

        @JvmStatic
        fun get(): AppGraph = instance

        @JvmStatic
        fun instance(): AppGraph = instance

        @JvmStatic
        fun getAppGraph(): AppGraph = instance
    }

    /** The banners' display history, over the app database. */
    val bannerHistoryRepository: BannerHistoryRepository by lazy { BannerHistoryRepository() }

    /** The templates liked on this device, over the app database. */
    val likeStore: TemplateLikeRepository by lazy { TemplateLikeRepository(DatabaseHolder.INSTANCE.database.getTemplateLikeDao()) }

    /** The app-wide store of liked templates (likeStore). */
    val likedTemplateStore: TemplateLikeRepository
        get() = likeStore

    fun getCameraPreference(): CameraPreferences = CameraPreferences.getInstance()

    fun getFavoriteFilterDao(): FilterFavoriteDao2 = DatabaseHolder.INSTANCE.database.getFilterFavoriteDao()

    /** The reshape presets' table of the app database. */
    fun reshapePresetDao(): RecordStore = DatabaseHolder.INSTANCE.database.getReshapePresetDao()

    /** The cache of server answers with their eTags (the app database's eTag table). */
    fun responseCacheDao(): EtagDao = DatabaseHolder.INSTANCE.database.getEtagDao()
}
