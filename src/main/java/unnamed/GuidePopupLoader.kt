/*
 * Loads guide-type popups. toEntities turns fetched SanPopupData into SanPopupEntity items, and
 * fetchEntities narrows those entities to the ones that should be shown now, emitting them as a
 * Single<SanPopupModel>. The filter chain checks general eligibility, placement position, VIP
 * targeting, push-notification status and whether every attached file is already on disk. The
 * remaining entities are then converted into a model. Any error in the stream gives an empty model
 * rather than a failed Single.
 */
package unnamed

import com.fendezo.common.san.feature.common.SanFileModel
import com.fendezo.common.san.data.local.SanDB
import com.fendezo.common.san.data.remote.SanPopupData
import com.fendezo.common.san.feature.popup.GuidePopupPosition
import com.fendezo.common.san.feature.popup.PopupPreference
import com.fendezo.common.san.feature.popup.PopupType
import com.fendezo.common.san.feature.popup.model.PushStatus
import com.fendezo.common.san.feature.popup.model.SanPopupModel
import com.fendezo.common.san.feature.popup.model.SanVipTargetType
import io.reactivex.Observable
import io.reactivex.Single

internal class GuidePopupLoader(
    apiClient: SanApiClient,
    private val database: SanDB,
    private val appVersion: String,
    private val preference: PopupPreference,
    private val loaderCallback: LoaderCallback,
    private val compareDeviceLevel: (String) -> Boolean,
    private val isNotificationEnable: () -> Boolean
) : SanPopupLoader(PopupType.GUIDE, apiClient, database, loaderCallback) {
    override fun toEntities(data: SanPopupData): List<SanPopupEntity> {
        // When there is no guide data or no popup list, the result is an empty list, so no
        // entities come out of this fetch.
        return data.guidePopupData?.guidePopups?.map { SanModelMapper.toPopupModel(it, popupType) } ?: emptyList()
    }

    override fun fetchEntities(
        entities: List<SanPopupEntity>,
        useCache: Boolean,
        options: PopupOptions
    ): Single<SanPopupModel> {
        // The useCache flag is passed through as isVipMember, so it decides which VIP targeting
        // filter applies below.
        return entities.createGuideStream(
            isVipMember = useCache,
            position = options.positions,
            appVersion,
            preference,
            compareDeviceLevel
        )
    }

    /**
     * Equality is by identity: two loaders are equal only if they are the same instance, and
     * hashCode uses the identity hash to stay consistent with that.
     */
    override fun equals(other: Any?): Boolean = this === other

    override fun hashCode(): Int = System.identityHashCode(this)

    private fun List<SanPopupEntity>.createGuideStream(
        isVipMember: Boolean,
        position: List<GuidePopupPosition>,
        appVersion: String,
        preference: PopupPreference,
        compareDeviceLevel: (String) -> Boolean
    ): Single<SanPopupModel> {
        // Position matching lowercases both the enum names and the entity's position, so the
        // comparison ignores case.
        return Observable.fromIterable(this)
            .flatMap { entity ->
                filterDisplayable(entity, appVersion, preference, compareDeviceLevel)
            }.filter { entity ->
                position.map { it.name.lowercase() }.contains(entity.displayPosition.lowercase())
            }
            .filter { entity ->
                if (isVipMember)
                    // VIP users get popups targeted at VIP or ALL, and everyone else gets NON_VIP
                    // or ALL.
                    entity.vipTargetType == SanVipTargetType.VIP || entity.vipTargetType == SanVipTargetType.ALL
                else
                    entity.vipTargetType == SanVipTargetType.NON_VIP || entity.vipTargetType == SanVipTargetType.ALL
            }
            .filter { entity ->
                when (entity.pushStatus) {
                    // ON popups pass only while notifications are enabled, and OFF popups only
                    // while they are disabled. Any other push status always passes.
                    PushStatus.ON -> isNotificationEnable()
                    PushStatus.OFF -> !isNotificationEnable()
                    else -> true
                }
            }
            .filter { entity ->
                entity.popupFiles.orEmpty().filterIsInstance<SanFileModel>().all { file ->
                    SanDirectory.getFileForUrl(entity.id, file.url).exists()
                }
            }
            .toList()
            .flatMap { list ->
                Single.just(pickWeighted(list))
            }.map { popupEntities ->
                PopupModelMapper.toPopupModel(popupEntities)
            }.onErrorReturn {
                // Errors from any earlier step, including the eligibility check and the file
                // checks, become an empty model here.
                SanPopupModel.getEmpty()
            }
    }
}
