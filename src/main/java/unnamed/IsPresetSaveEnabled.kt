/*
 * Preset saving is enabled only when some reshape modification exists and the background is also
 * adjusted.
 */
package unnamed

class IsPresetSaveEnabled {
    suspend operator fun invoke(
        isModified: Boolean,
        isModifiedAny: Boolean,
        isBackgroundAdjusted: Boolean,
    ): Boolean {
        return (isModified || isModifiedAny) && isBackgroundAdjusted
    }
}
