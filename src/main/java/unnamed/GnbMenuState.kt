/*
 * Models GNB menu state as a sealed hierarchy in which every state carries a visibility flag. The
 * entrance variant also records the menu type and the store entrance type.
 */
package unnamed

import com.linecorp.sodacam.android.camera.viewmodel.GNBMenuType
import com.linecorp.sodacam.android.home.StoreMainActivity

sealed class GnbMenuState(val isVisible: Boolean) {
    /**
     * GNB 메뉴 가시성 상태
     * @param isVisible 메뉴가 표시되는지 여부
     */
    class VisibilityState(isVisible: Boolean) : GnbMenuState(isVisible)

    /**
     * GNB 메뉴 진입 타입
     * @param gnbMenuType GNB 메뉴 타입
     * @param entranceType 진입 타입 정보
     * @param isVisible 메뉴가 표시되는지 여부
     */
    class MenuEntranceState(
        val gnbMenuType: GNBMenuType,
        val entranceType: StoreMainActivity.EntranceType,
        isVisible: Boolean
    ) : GnbMenuState(isVisible)
}
