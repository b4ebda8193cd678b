package unnamed

import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel
import com.linecorp.sodacam.android.style.model.StyleItem
import java.util.Locale

/**
 * Usage stats of the camera and the editor: permission grants, filter and style exposure and the
 * edit menu category. Each stat goes to AceLogger.
 */
object CameraStats {

    /**
     * Sent with the exposure of the style item, e.g. "STL:Original,SID:0".
     */
    fun logStyleExposure(item: StyleItem) {
        AceLogger.logEvent("camera", "style", "exposure", item.ndsValue)
    }

    /**
     * The category of the edit menu that was entered, in lower case ("style", "filter", "other").
     */
    fun updateEditCategory(kind: TooltipKind) {
        AceLogger.logEvent("edit", "menu", "category", kind.name.lowercase(Locale.US))
    }

    object PermissionHelper {

        /**
         * Logged once, as PermissionManager logs the first result of a permission category: a
         * camera result already logged (granted or denied) is not sent again.
         */
        fun onCameraPermissionGranted() {
            if (!AppPreferences.getInstance().getPermissionGranted("camera")) {
                AppPreferences.getInstance().setPermissionGranted("camera")
                AceLogger.logEvent("app", "launch", "permission", "camera:true")
            }
        }

        /**
         * Sent for each filter shown in full in the camera's filter list, e.g. "FID:12".
         */
        fun logVisibleFilter(model: SodaFilterListModel) {
            AceLogger.logEvent("camera", "filter", "exposure", "FID:" + model.id)
        }
    }

    /**
     * The list that was opened, in lower case ("filter_list_open", "style_list_open").
     */
    /** Queues a filter's asset download for the background worker (flush starts it). */
    fun prepareAssets(model: SodaFilterListModel, callback: MissingAssetCallback) =
        StickerDownloadQueue.enqueueFilterModel(model, callback)

    /** Downloads a filter's assets at once. */
    fun downloadAssets(model: SodaFilterListModel, callback: MissingAssetCallback) =
        StickerDownloadQueue.enqueueDownload(model, callback)

    /** Starts the background worker on the queued downloads. */
    fun flush() = StickerDownloadQueue.startWorker()

    fun sendEvent(event: CameraStatsEvent) {
        AceLogger.logShortEvent("camera", "list", event.name.lowercase(Locale.US))
    }
}
