package unnamed

import android.widget.Toast
import com.fendezo.soda.android.R
import com.linecorp.sodacam.android.SodaApplication

/**
 * Tells the event camera whether a sticker (style) it was asked to apply is still downloading,
 * from the ready status that StickerRepository keeps for the listed style, and shows the
 * "downloading" message in place of applying it.
 */
class StickerDownloadTracker {
    /**
     * A sticker that is not in the style list counts as not downloading.
     */
    fun isDownloading(stickerId: Long): Boolean = StickerRepository.findStyle(stickerId)?.isDownloading == true

    fun showDownloadingMessage() {
        Toast.makeText(SodaApplication.getContext(), R.string.contents_downloading, Toast.LENGTH_SHORT).show()
    }
}
