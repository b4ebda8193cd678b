/*
 * Loads update popups. toEntities flattens server data into popup entities, and fetchEntities
 * reduces a list of them to one model to show. Each entity is filtered against this app version,
 * the stored preferences and the device level; one survivor is picked by weight and mapped to a
 * SanPopupModel. Any error along that chain gives the empty model instead of an error.
 */
package unnamed

import com.fendezo.common.san.data.local.SanDB
import com.fendezo.common.san.data.remote.SanPopupData
import com.fendezo.common.san.feature.popup.PopupPreference
import com.fendezo.common.san.feature.popup.PopupType
import com.fendezo.common.san.feature.popup.model.SanPopupModel
import io.reactivex.Observable as l08
import io.reactivex.Single as m8a

class UpdatePopupLoader(
    apiClient: SanApiClient,
    db: SanDB,
    private val appVersion: String,
    private val pref: PopupPreference,
    loaderCallback: LoaderCallback,
    private val compareDeviceLevel: (String) -> Boolean,
) : SanPopupLoader(PopupType.UPDATE, apiClient, db, loaderCallback) {

    override fun toEntities(data: SanPopupData): List<SanPopupEntity> {
        // A missing updatePopupData or updatePopups list gives an empty list. Each popup is built
        // with this loader's popup type and the buttons shared by the whole update section.
        return data.updatePopupData?.let { updatePopupData ->
            updatePopupData.updatePopups?.map { popup ->
                SanModelMapper.buildPopupModel(
                    popup,
                    popupType,
                    updatePopupData.buttons
                )
            }
        } ?: emptyList()
    }

    /**
     * Equality is by identity: two loaders are equal only when they are the same instance, and
     * hashCode agrees with that.
     */
    override fun equals(other: Any?): Boolean = this === other

    override fun hashCode(): Int = System.identityHashCode(this)

    override fun fetchEntities(
        list: List<SanPopupEntity>,
        hasEntities: Boolean,
        options: PopupOptions
    ): m8a<SanPopupModel> {
        return buildPopupPipeline(
            list,
            appVersion,
            pref,
            compareDeviceLevel
        )
    }

    /**
     * filterDisplayable returns an Observable for each entity, so flatMap can drop an entity or
     * keep it. toList then turns the survivors into a Single for pickWeighted.
     */
    private fun buildPopupPipeline(
        popupTasks: List<SanPopupEntity>,
        appVersion: String,
        pref: PopupPreference,
        compareDeviceLevel: (String) -> Boolean
    ): m8a<SanPopupModel> {
        // filterEntity may drop an entity. The survivors are collected, passed to
        // pickWeighted and mapped by PopupModelMapper.fromEntity, with SanPopupModel.getEmpty()
        // given to the last step.
        return l08.fromIterable(popupTasks)
            .flatMap { entity: SanPopupEntity ->
                filterDisplayable(
                    entity,
                    appVersion,
                    pref,
                    compareDeviceLevel
                )
            }
            .toList()
            .flatMap { entities: List<SanPopupEntity> ->
                m8a.just(
                    pickWeighted(entities)
                )
            }
            .map<SanPopupModel>(PopupModelMapper::toPopupModel)
            .onErrorReturn { SanPopupModel.getEmpty() }
    }
}
