package com.linecorp.sodacam.android.edit

/**
 * What one confirmed edit leaves in the snapshot history beside its image: the edit mode, the
 * click value logged for it, and whether (and which) VIP feature it used. SnapshotHistory reads
 * the entries back to build the click summary and the VIP usage report, and the undo/redo tooltip
 * shows the mode's name.
 */
data class SnapshotInfo(
    val editModeType: EditModeType,
    val nclickValue: String = "",
    val isVipFeature: Boolean = false,
    val vipFeature: VipFeature? = null,
) {
    /** The edit mode, under the name the tooltip reads. */
    val mode: EditModeType
        get() = editModeType

    /**
     * The VIP report values of one edit: the feature name, and the optional values (enhance,
     * beauty, body, skin tone) that the report sends under their own keys; null where the edit has
     * none.
     */
    data class VipFeature(
        val featureName: String?,
        val eho: String? = null,
        val nbp: String? = null,
        val bdp: String? = null,
        val stci: Int? = null,
        val sti: Int? = null,
        val extraParam: String? = null,
    )

    companion object {
        /** The entry undo and redo return when there is nothing to move. */
        @JvmStatic
        fun empty(): SnapshotInfo = SnapshotInfo(EditModeType.DEFAULT)
    }
}
