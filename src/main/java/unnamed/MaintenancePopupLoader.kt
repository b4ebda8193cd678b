/*
 * Loads maintenance popups. toEntities maps the maintenance DTOs from the remote data into
 * entities. fetchEntities then drops the ones the user has already agreed to, keeps only those
 * that pass the display checks for the app version and device level, and picks one of the
 * survivors by weight. It maps that pick to a popup model, and any failure yields the empty model
 * instead. Loaders are equal only to themselves.
 */
package unnamed

import com.fendezo.common.san.data.local.SanDB
import com.fendezo.common.san.data.remote.SanPopupData
import com.fendezo.common.san.feature.popup.PopupPreference
import com.fendezo.common.san.feature.popup.PopupType
import com.fendezo.common.san.feature.popup.model.SanPopupModel
import io.reactivex.Observable
import io.reactivex.Single

class MaintenancePopupLoader(
    apiClient: SanApiClient,
    private val db: SanDB,
    private val appVersion: String,
    private val pref: PopupPreference,
    private val loaderCallback: LoaderCallback,
    private val compareDeviceLevel: (String) -> Boolean
) : SanPopupLoader(PopupType.MAINTENANCE, apiClient, db, loaderCallback) {

    /**
     * If either the maintenance data or its popup list is null, the result is an empty list rather
     * than a failure.
     */
    override fun toEntities(data: SanPopupData): List<SanPopupEntity> =
        data.maintenancePopupData?.maintenancePopups?.map { dto ->
            SanModelMapper.toPopupModel(dto, popupType)
        } ?: emptyList()

    /**
     * Agreed popups are removed before the display checks run. onErrorReturn covers every step
     * after it, so callers always get a model and never an error.
     */
    override fun fetchEntities(
        list: List<SanPopupEntity>,
        flag: Boolean,
        options: PopupOptions
    ): Single<SanPopupModel> =
        Observable.fromIterable(list)
            .filter { entity ->
                !pref.isMaintenanceAgreed(entity.id)
            }
            .flatMap { loadPopupFor(appVersion, pref, compareDeviceLevel, it) }
            .toList()
            .flatMap { Single.just(pickWeighted(it)) }
            .map { PopupModelMapper.toPopupModel(it) }
            .onErrorReturn { SanPopupModel.Companion.getEmpty() }

    /**
     * Forwards the constructor's values to filterDisplayable, reordering the arguments to match
     * its signature.
     */
    private fun loadPopupFor(
        appVersion: String,
        pref: PopupPreference,
        compareDeviceLevel: (String) -> Boolean,
        entity: SanPopupEntity
    ) = filterDisplayable(entity, appVersion, pref, compareDeviceLevel)

    // Loaders are compared by identity
    override fun equals(other: Any?): Boolean = this === other

    /**
     * Matches the identity-based equals, so hash-based collections keep every instance distinct.
     */
    override fun hashCode(): Int = System.identityHashCode(this)
}
