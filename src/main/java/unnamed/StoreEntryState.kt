/*
 * Describes a store entry point as either a bare enabled flag, or a flag together with its menu
 * type and store entrance type.
 */
package unnamed

import com.linecorp.sodacam.android.camera.viewmodel.GNBMenuType
import com.linecorp.sodacam.android.home.StoreMainActivity

sealed class StoreEntryState(val enabled: Boolean) {

    class FlaggedEntry(enabled: Boolean) : StoreEntryState(enabled)

    class MenuEntry(
        val gnbMenuType: GNBMenuType,
        val entranceType: StoreMainActivity.EntranceType,
        enabled: Boolean
    ) : StoreEntryState(enabled)
}
