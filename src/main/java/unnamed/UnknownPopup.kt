/*
 * Popup loader for PopupType.UNKNOWN that yields no entities and whose fetch never emits, so
 * subscribers get neither a model nor an error.
 */
package unnamed

import com.fendezo.common.san.data.local.SanDB
import com.fendezo.common.san.data.remote.SanPopupData
import com.fendezo.common.san.feature.popup.PopupType
import com.fendezo.common.san.feature.popup.model.SanPopupModel
import io.reactivex.Single as m8a

internal class UnknownPopup(
    apiClient: SanApiClient,
    db: SanDB
) : SanPopupLoader(
    PopupType.UNKNOWN,
    apiClient,
    db
) {
    override fun toEntities(data: SanPopupData): List<SanPopupEntity> = emptyList()

    /**
     * Equality is by identity, with hashCode matching it, so hashed collections treat each
     * instance as distinct.
     */
    override fun equals(other: Any?): Boolean = this === other

    override fun hashCode(): Int = System.identityHashCode(this)

    override fun fetchEntities(
        list: List<SanPopupEntity>,
        isForce: Boolean,
        options: PopupOptions
    ): m8a<SanPopupModel> {
        return m8a.never()
    }
}
