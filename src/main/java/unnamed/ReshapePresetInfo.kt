package unnamed

/**
 * A reshape preset flattened for storage: ReshapePresetModel.toReshapePresetInfo writes the power
 * map, the enabled beauty key names and the face shape pair as JSON strings keyed by keyName.
 */
data class ReshapePresetInfo(
    val title: String,
    val thumbnail: String,
    val reshapeMap: String,
    val reshapeEnabledList: String,
    val faceShape: String,
    val bgDistortion: Boolean,
    val isAutoMode: Boolean = false
)
