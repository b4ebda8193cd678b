/*
 * Fronts the popup feature for callers: loading popups of several types at once, showing one, and
 * recording preference state per popup id. Loading and showing go to a lazily built
 * SanPopupManager, which returns a popup object per PopupType, while display and tap state goes
 * straight to PopupPreference. fetchPopups runs one load per type on the io scheduler, zips them
 * and reports a map of type to validity; each new fetch disposes the previous one, so only the
 * latest result reaches its callback. The user id and VIP flag are read through functions each
 * time they are needed.
 */
package unnamed

import com.fendezo.common.san.data.local.SanDB
import com.fendezo.common.san.feature.common.Source
import com.fendezo.common.san.feature.popup.PopupPreference
import com.fendezo.common.san.feature.popup.PopupType
import com.fendezo.common.san.feature.popup.model.SanPopupModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers as IoScheduler
import io.reactivex.Single

class PopupManager(
    private val apiClient: SanApiClient,
    private val db: SanDB,
    private val appVersion: String,
    private val pref: PopupPreference,
    private var isVip: () -> Boolean,
    private var id: () -> String,
    private val compareDeviceLevel: (String) -> Boolean,
    private val isNotificationEnable: () -> Boolean
) {
    // region properties

    private val tag = "[SAN]${PopupManager::class.java.simpleName}"

    /**
     * Holds every fetch subscription; pendingRequest tracks only the newest one.
     */
    private val disposables = CompositeDisposable()

    /**
     * Built on first use from the constructor values; isVip and id are not passed to it.
     */
    private val repository: SanPopupManager by lazy {
        SanPopupManager(
            apiClient,
            db,
            appVersion,
            pref,
            compareDeviceLevel,
            isNotificationEnable
        )
    }

    /**
     * The fetch in flight, disposed when the next fetchPopups starts.
     */
    private var pendingRequest: Disposable? = null

    // endregion

    // region methods

    fun clearButtonTapState(id: String) {
        pref.markClearButtonTapped(id)
    }

    fun clearNotShowAgainState(id: String) {
        pref.markNotShowAgain(id)
    }

    fun clearDisplayState(id: String) {
        pref.incrementDisplayCount(id)
    }

    fun clearDisplayHistory(id: String) {
        pref.recordDisplayTime(id)
    }

    fun isSameAppVersion(updateTextShowMaxVersion: String): Boolean {
        // An empty version never matches, so the comparison is skipped.
        return if (updateTextShowMaxVersion.isEmpty()) {
            false
        } else {
            VersionUtils.instance.isSameVersion(appVersion, updateTextShowMaxVersion)
        }
    }

    fun shouldShowPopup(): Boolean {
        // Popups are allowed unless the repository reports suppression.
        return !repository.isSuppressed()
    }

    internal fun showPopup(
        type: PopupType,
        source: Source,
        id: String,
        forceLoad: Boolean,
        callback: PopupModelCallback?,
        options: PopupOptions
    ) {
        // The popup object for this type does the showing and hands the model to callback.
        repository.getPopup(type).show(source, id, forceLoad, callback, options)
    }

    /**
     * Defaults are evaluated at each call, so id and forceLoad follow the current user and VIP
     * state.
     */
    fun fetchPopups(
        id: String = this.id.invoke(),
        forceLoad: Boolean = isVip.invoke(),
        types: Array<PopupType> = PopupType.entries.toTypedArray(),
        callback: PopupMapCallback? = null,
        options: PopupOptions = PopupOptions()
    ) {
        // Popups are loaded by a salted hash of the id, not the raw id.
        val hashedId = ConnectionUtils.hashWithSalt(id)
        // A failed load becomes an empty model instead of failing the zip, so one broken type does
        // not hide the others.
        val singles = types.map { type ->
            repository
                .getPopup(type)
                .load(hashedId, forceLoad, options)
                .subscribeOn(IoScheduler.io())
                .onErrorReturn { SanPopupModel.getEmpty() }
        }

        // Cancels the previous fetch so its callback does not fire after this one starts.
        pendingRequest?.dispose()

        // Collects every loaded popup into a map of popup type to validity
        pendingRequest = Single.zip(singles) { array ->
            array.asSequence()
                .filterIsInstance<SanPopupModel>()
                .associateBy({ it.popupType }, { it.isInvalid.not() })
                .let { HashMap(it) }
        }
            .doOnSuccess { map -> callback?.onMap(map) }
            .subscribe(
                { },
                { e -> }
            )
            .also { disposables.add(it) }
    }

    // endregion

    /** Loads the popups of the given types (fetchPopups); the callback hears which types have one. */
    fun load(
        muleTypes: Array<PopupType>,
        popupCallback: (HashMap<PopupType, Boolean>) -> Unit,
        popupOptions: PopupOptions = PopupOptions()
    ) = fetchPopups(types = muleTypes, callback = PopupMapCallback { popupCallback(it) }, options = popupOptions)

    /** Shows the popup of that type from the source (showPopup); a premium user loads afresh. */
    fun show(
        type: PopupType,
        source: Source,
        isPremiumUser: Boolean,
        showListener: (SanPopupModel) -> Unit,
        popupOptions: PopupOptions = PopupOptions()
    ) = showPopup(type, source, ConnectionUtils.hashWithSalt(id.invoke()), isPremiumUser, PopupModelCallback { showListener(it) }, popupOptions)

    /** Records that the popup was displayed: its display count and time. */
    fun markShown(id: String) {
        clearDisplayState(id)
        clearDisplayHistory(id)
    }

    /**
     * Receives a map from popup type to whether its loaded model is valid; if two models share a
     * type, the later one wins.
     */
    fun interface PopupMapCallback {
        // region methods

        fun onMap(map: HashMap<PopupType, Boolean>)

        // endregion
    }

    /**
     * Receives the model of a shown popup; being internal, it is only implemented inside this
     * module.
     */
    internal fun interface PopupModelCallback {
        // region methods

        fun onModel(model: SanPopupModel)

        // endregion
    }
}
