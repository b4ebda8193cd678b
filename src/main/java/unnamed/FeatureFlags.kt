package unnamed

import com.linecorp.sodacam.android.infra.preference.SettingPreference

/**
 * The new-mark and one-time tooltip flags, kept by TagStore: a flag is set while its mark or
 * tooltip is still to be shown, and a click, use or showing clears it. Also reads the two camera
 * settings the renderer asks about.
 */
object FeatureFlags {

    /**
     * Whether the edit guides open the web guide page instead of the built-in guide popup.
     */
    val useWebGuide = false

    @JvmStatic
    fun getInstance(): FeatureFlags = this

    @JvmStatic
    fun isEnabled(key: String): Boolean = TagStore.getFlag(key)

    @JvmStatic
    fun isMarked(key: String): Boolean = TagStore.getFlag(key)

    @JvmStatic
    fun hasNewTag(key: String): Boolean = TagStore.getFlag(key)

    @JvmStatic
    fun disable(key: String) {
        TagStore.resetFlag(key)
    }

    @JvmStatic
    fun mark(key: String) {
        TagStore.resetFlag(key)
    }

    @JvmStatic
    fun markShown(key: String) {
        TagStore.resetFlag(key)
    }

    @JvmStatic
    fun clearNewTag(key: String) {
        TagStore.resetFlag(key)
    }

    @JvmStatic
    fun clearNewMark(key: String) {
        TagStore.resetFlag(key)
    }

    @JvmStatic
    fun recordClick(key: String) {
        TagStore.resetFlag(key)
    }

    @JvmStatic
    fun recordUse(key: String) {
        TagStore.resetFlag(key)
    }

    @JvmStatic
    fun record(key: String) {
        TagStore.resetFlag(key)
    }

    @JvmStatic
    fun recordEvent(key: String) {
        TagStore.resetFlag(key)
    }

    /**
     * The foodie mark drawn on taken pictures is the watermark setting.
     */
    @JvmStatic
    fun isFoodieMarkEnabled(): Boolean = SettingPreference.getInstance().isWaterMark()

    @JvmStatic
    fun isFrontVideoMirrored(): Boolean = SettingPreference.getInstance().isMirrorMode()
}
