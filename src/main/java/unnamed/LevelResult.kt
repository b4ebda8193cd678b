package unnamed

import com.fendezo.workbag.devicelevel.DeviceLevel

/**
 * A detected device level with the per-spec levels it was made from.
 */
data class LevelResult(val level: DeviceLevel, val basis: LevelBasis)
