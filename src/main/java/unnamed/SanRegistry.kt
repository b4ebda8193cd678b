/*
 * Process-wide holder that builds the popup, unlock, terms, helper and floating-banner objects
 * once, in init, over a shared API client, preferences and Room database. Popup and unlock read
 * VIP status and user id through lambdas that check the override fields first on every call. The
 * floating banner container gets the raw providers instead. It also keeps a single interstitial-ad
 * holder.
 */
package unnamed

import android.content.Context
import androidx.room.Room
import com.fendezo.common.san.SanFloatingBannerContainer
import com.fendezo.common.san.SanUnlockContainer
import com.fendezo.common.san.data.local.SanDB
import com.fendezo.common.san.data.local.SanDBMigration
import java.io.File
import okhttp3.OkHttpClient as HttpClient

object SanRegistry {

    /**
     * Null means no override, and the supplied provider decides.
     */
    private var vipOverride: Boolean? = null
    private var userIdOverride: String? = null

    /**
     * Like the other lateinit fields, this throws UninitializedPropertyAccessException if it is
     * read before init has run.
     */
    lateinit var sanState: SanState

    private lateinit var db: SanDB

    lateinit var popupContainer: PopupManager

    lateinit var termsProvider: TermsProvider

    lateinit var sanHelper: SanHelper

    lateinit var unlockContainer: SanUnlockContainer

    lateinit var floatingBannerContainer: FloatingBannerContainer

    lateinit var cacheDir: File

    /**
     * Must run before any lateinit field is read; calling it again rebuilds every object and the
     * database.
     */
    @JvmStatic
    fun init(
        context: Context,
        apiClient: HttpClient,
        appVersion: String,
        termsIdProvider: ListenerBase = ListenerHolder(),
        unlockPositionProvider: UnlockPositionProvider = NullVipPositionProvider(),
        compareDeviceLevel: (String) -> Boolean = { true },
        isNotificationEnable: () -> Boolean = { false },
        isVipProvider: () -> Boolean = { false },
        userIdProvider: () -> String = { "" },
        userSegmentTagProvider: () -> List<String> = { emptyList() },
    ) {
        val base = com.linecorp.sodacam.android.infra.serverapi.ServerEnvironment.serverUrl("https://popup-api.example")
        val network = SanApiClient(context, apiClient, base)
        val pref = SharedPrefsProvider(context)
        kotlinx.coroutines.k.a(DispatcherProvider.dispatcher())

        // Has to come before the two containers, which are given db, a lateinit property that
        // would throw if it were still unset.
        buildDatabase(context)
        cacheDir = context.getCacheDir()

        val prefStore = pref.popupPreference
        // Wrapped in lambdas so each check re-reads vipOverride; an override set after init still
        // reaches the popup manager.
        val vip = { resolveVipForPopup(isVipProvider) }
        val uid = { resolveUserIdForPopup(userIdProvider) }
        popupContainer = PopupManager(network, db, appVersion, prefStore, vip, uid, compareDeviceLevel, isNotificationEnable)

        sanState = SanState()
        termsProvider = TermsProvider(termsIdProvider)
        sanHelper = SanHelper()

        val unlockVip = { resolveVipForUnlock(isVipProvider) }
        val unlockUid = { resolveUserIdForUnlock(userIdProvider) }
        // Receives the whole preferences provider rather than one preference store, unlike the
        // popup manager.
        unlockContainer = SanUnlockContainer(network, db, appVersion, pref, unlockPositionProvider, unlockVip, unlockUid, compareDeviceLevel)

        val stickerPref = pref.stickerPrefs
        val bannerVersionProvider = { appVersionProvider(appVersion) }
        // Given isVipProvider and userIdProvider directly, so neither override affects the banner
        // container.
        floatingBannerContainer = SanFloatingBannerContainer(network, stickerPref, bannerVersionProvider, userIdProvider, compareDeviceLevel, isVipProvider, userSegmentTagProvider)
    }

    private fun buildDatabase(context: Context) {
        // Room runs the registered migrations in sequence to bring an older san_db up to the
        // current schema.
        db = Room.databaseBuilder(context, SanDB::class.java, "san_db")
            .addMigrations(SanDBMigration.migration1)
            .addMigrations(SanDBMigration.migration2)
            .addMigrations(SanDBMigration.migration3)
            .addMigrations(SanDBMigration.migration4)
            .addMigrations(SanDBMigration.migration5)
            .addMigrations(SanDBMigration.migration6)
            .addMigrations(SanDBMigration.migration7)
            .build()
    }

    private fun resolveVipForPopup(isVipProvider: () -> Boolean): Boolean =
        vipOverride ?: isVipProvider()

    private fun resolveUserIdForPopup(userIdProvider: () -> String): String =
        userIdOverride ?: userIdProvider()

    private fun resolveVipForUnlock(isVipProvider: () -> Boolean): Boolean =
        vipOverride ?: isVipProvider()

    private fun resolveUserIdForUnlock(userIdProvider: () -> String): String =
        userIdOverride ?: userIdProvider()

    private fun appVersionProvider(appVersion: String): String = appVersion

    /**
     * The interstitial ad held for the content platform. An ad loaded for it is handed in with
     * [InterstitialAdHolder.set]; a VIP change destroys a loaded one (CameraActivity).
     */
    private val interstitialAd = InterstitialAdHolder()

    @JvmStatic
    fun getInterstitialAd(): InterstitialAdHolder = interstitialAd

    class InterstitialAdHolder {
        private var ad: com.naver.gfpsdk.GfpInterstitialAdManager? = null

        fun set(ad: com.naver.gfpsdk.GfpInterstitialAdManager?) {
            this.ad = ad
        }

        /**
         * False when no ad is held.
         */
        fun isLoaded(): Boolean = ad?.isLoaded() == true

        /** Destroys the held ad and lets it go; a later set holds the next one. */
        fun destroy() {
            ad?.destroy()
            // Clearing the reference makes isLoaded false and turns a second destroy into a no-op.
            ad = null
        }
    }

    /**
     * Takes effect on the next popup or unlock VIP check; the floating banner container never
     * reads it.
     */
    fun setVipOverride(vipOverride: Boolean) {
        this.vipOverride = vipOverride
    }
}
