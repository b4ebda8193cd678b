/*
 * Keeps a running total of the photos and videos the camera saved. The total lives in the private
 * content_count preferences, through the one Counter that getCounter returns.
 */
package unnamed

import android.content.Context
import com.linecorp.sodacam.android.SodaApplication

/** Counts the contents (photos and videos) that the camera saved, kept across launches. */
object ContentCountManager {

    class Counter internal constructor() {
        /**
         * Opened on first use, not when the Counter is built.
         */
        private val prefs by lazy {
            SodaApplication.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        }

        /**
         * Stores the stored total plus one, so the first save stores 1.
         */
        fun onContentSaved() {
            prefs.edit().putLong(KEY_SAVED, getSavedCount() + 1).apply()
        }

        fun getSavedCount(): Long = prefs.getLong(KEY_SAVED, 0L)
    }

    private const val PREFS_NAME = "content_count"
    private const val KEY_SAVED = "saved_count"

    private val counter = Counter()

    @JvmStatic
    fun getCounter(): Counter = counter
}
