/*
 * Loads notice popups: server data is converted into popup entities of this loader's type. Each
 * entity is then checked for availability against the app version, preferences and device level.
 * One entity is selected from those that pass and mapped to a popup model.
 */
package unnamed

import com.fendezo.common.san.data.local.SanDB
import com.fendezo.common.san.data.remote.SanPopupData
import com.fendezo.common.san.feature.popup.PopupPreference
import com.fendezo.common.san.feature.popup.PopupType
import com.fendezo.common.san.feature.popup.model.SanPopupModel
import io.reactivex.Observable
import io.reactivex.Single

class NoticePopupLoader(
    apiClient: SanApiClient,
    private val db: SanDB,
    private val appVersion: String,
    private val pref: PopupPreference,
    private val loaderCallback: LoaderCallback,
    private val compareDeviceLevel: (String) -> Boolean) :
    SanPopupLoader(PopupType.NOTICE,
        apiClient, db, loaderCallback) {

    override fun toEntities(data: SanPopupData): List<SanPopupEntity> {
        // A missing notice section or popup list yields an empty list rather than null.
        return data.noticePopupData?.noticePopups?.map { SanModelMapper.toPopupModel(it, popupType) } ?: emptyList()
    }

    /**
     * force and options are not used here; the result depends only on the list and the constructor
     * values.
     */
    override fun fetchEntities(list: List<SanPopupEntity>, force: Boolean, options: PopupOptions): Single<SanPopupModel> {
        return toSinglePopupModel(
            list,
            appVersion,
            pref,
            compareDeviceLevel,
        )
    }

    /**
     * Equality is by identity, so two loaders built with the same arguments are never equal.
     */
    override fun equals(other: Any?): Boolean = this === other

    override fun hashCode(): Int = System.identityHashCode(this)

    private fun toSinglePopupModel(
        list: List<SanPopupEntity>,
        appVersion: String,
        preference: PopupPreference,
        compareDeviceLevel: (String) -> Boolean,
    ): Single<SanPopupModel> {
        // Each entity contributes only what its filterDisplayable observable emits, so one that
        // emits nothing drops out before selection. Any error along the chain becomes
        // SanPopupModel.getEmpty().
        return Observable.fromIterable(list)
            .flatMap { filterDisplayable(it, appVersion, preference, compareDeviceLevel) }
            .toList()
            .flatMap { Single.just(pickWeighted(it)) }
            .map { PopupModelMapper.toPopupModel(it) }
            .onErrorReturn { SanPopupModel.getEmpty() }
    }
}
