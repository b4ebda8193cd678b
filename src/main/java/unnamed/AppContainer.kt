package unnamed

import com.fendezo.common.scp.model.ScpAssetModel
import com.sensetime.stmobile.STMobileAuthentication
import java.util.concurrent.ConcurrentHashMap

/**
 * App-wide state of the signed-in user.
 */
class AppContainer {
    /**
     * The ready status of each SCP asset, by asset id, made when it is first asked for.
     */
    private val assetStatuses = ConcurrentHashMap<Long, DefaultPolicy>()

    /** The SAN floating banners' cleared flags, per display position. */
    val floatingBannerRepository = FloatingBannerRepository()

    /** The SenseTime SDK's licence side, which SenseTimeLicenseManager initializes and activates. */
    val senseTimeSdk = STMobileAuthentication()

    /**
     * Reloads the user's information after a purchase state change: a signed-in user's profile is
     * fetched again (the user API, /v1/user/me) and kept with the session.
     */
    fun refreshUserInfo() {
        val token = AccountStore.getSessionKey()
        if (token.isEmpty()) return
        com.linecorp.sodacam.android.infra.serverapi.user.UserApiClient.getUserProfile(token)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe({ response ->
                val profile = response.body()?.result
                if (response.isSuccessful && profile != null) {
                    AccountStore.saveSession(token, profile.oid, profile.profileId)
                }
            }, { e -> android.util.Log.e("UserApiClient", "error: ", e) })
    }

    /** The purchase (VIP) state the app last read, as the editor screen pushes it. */
    private var purchased = false

    fun setPurchased(purchased: Boolean) {
        this.purchased = purchased
    }

    fun isPurchased(): Boolean = purchased

    /**
     * Whether the paid-feature restriction is in force: true while the user holds no VIP
     * purchase (PriceFormatter's VIP state), then each change. The camera's quality mode leaves a
     * high-quality mode on the first true.
     */
    fun observeEnabled(): io.reactivex.Observable<Boolean> =
        com.linecorp.sodacam.android.purchase.PriceFormatter.observeVipStatus().map { !it }.distinctUntilChanged()

    fun getStatus(model: ScpAssetModel): DefaultPolicy = assetStatuses.getOrPut(model.id) { DefaultPolicy(model) }

    private var stickerAssets: StickerAssetContainer? = null

    /** Stores the scp asset container that SettingsHolder builds. */
    fun setStickerAssetContainer(container: StickerAssetContainer) {
        stickerAssets = container
    }

    /** The app's one scp asset container; asking before SettingsHolder built it is an error. */
    fun stickerAssetContainer(): StickerAssetContainer =
        checkNotNull(stickerAssets) { "the scp asset container is not built yet" }

    /** The scp asset container, as IphoneFilterRepository names it. */
    val assetContainer: StickerAssetContainer
        get() = stickerAssetContainer()

    companion object {
        @JvmStatic
        fun getInstance(): AppContainer = AppContainerHolder.getContainer()

        @JvmStatic
        val container: AppContainer
            get() = AppContainerHolder.getContainer()
    }
}
