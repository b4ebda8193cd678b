package unnamed


import com.linecorp.sodacam.android.database.entity.NewMarkStatus
import com.linecorp.sodacam.android.database.entity.ReadyStatus
/**
 * usedDateByClick has no default, so every construction must pass it, even as null.
 */
data class StyleStatusInfo(
    val id: Long,
    var readyStatus: ReadyStatus,
    var version: Long,
    var newMarkStatus: NewMarkStatus,
    var usedDate: Long,
    var photoTakenDate: Long,
    var isFavorite: Boolean = false,
    var favoriteAddDate: Long = 0,
    var fileExtProcessed: Boolean = false,
    var missingAssetIds: List<String> = emptyList(),
    var usedDateByClick: Long?,
) {
    /** Set when the user asked for the style's download; kept in memory only (guess). */
    var isRequested: Boolean = false
}
