package unnamed

/** DeviceTier.config: the device tier's settings that the server's device-setting answer stored in DeviceInfoStore. */
class DeviceTierConfig {
    /** The styles blocked on this device tier: the stored "blockedStyles", a comma-separated id list (guess). */
    val styleFilter: StyleFilter
        get() = StyleFilter(
            DeviceInfoStore.getInstance().blockedStyles.split(',').mapNotNull { it.trim().toLongOrNull() }.toSet()
        )

    class StyleFilter(private val blockedIds: Set<Long>) {
        fun isBlocked(styleId: Long?): Boolean = styleId != null && styleId in blockedIds
    }
}
