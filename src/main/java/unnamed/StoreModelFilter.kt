/*
 * Extension that filters a StoreMainModel in two passes. Groups are kept or dropped by their
 * show-VIP type. Each surviving group's items are then filtered by their itemProperty's type. The
 * result is a copy, and the receiver is left unchanged.
 */
package unnamed

import com.linecorp.sodacam.android.home.model.ShowVipType
import com.linecorp.sodacam.android.home.model.StoreItem
import com.linecorp.sodacam.android.home.model.StoreMainModel

/**
 * [showVip] 상태에 맞지 않는 VIP 전용/Non-VIP 전용 그룹과 아이템을 제거한다.
 */
fun StoreMainModel.filterVipGroups(showVip: Boolean): StoreMainModel {
    val filteredGroups = groups
        .filter {
            // A group whose type is neither VIP_ONLY nor NON_VIP_ONLY is kept in both states.
            when (it.getShowVipType()) {
                ShowVipType.VIP_ONLY -> showVip
                ShowVipType.NON_VIP_ONLY -> !showVip
                else -> true
            }
        }
        .map { group ->
            group.copy(
                items = group.items.filter { item ->
                    when ((item as StoreItem).itemProperty?.showVipType) {
                        // Items with a null itemProperty or showVipType fall to the else branch
                        // and are always kept.
                        ShowVipType.VIP_ONLY -> showVip
                        ShowVipType.NON_VIP_ONLY -> !showVip
                        else -> true
                    }
                },
            )
        }

    return copy(groups = filteredGroups)
}
