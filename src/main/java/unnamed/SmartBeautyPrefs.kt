package unnamed

import android.content.Context
import android.content.SharedPreferences
import com.linecorp.sodacam.android.SodaApplication
import java.util.Calendar

/**
 * The smart-beauty start popup's counters: app launches, the date the popup last showed and how
 * many times it showed, and when a face shape was picked (camera or gallery), in the private
 * "SMART_BEAUTY" file.
 */
object SmartBeautyPrefs {
    private val preferences: SharedPreferences
        get() = SodaApplication.getContext().getSharedPreferences("SMART_BEAUTY", Context.MODE_PRIVATE)

    fun incrementLaunchCount() {
        preferences.edit().putInt("launch_count", getLaunchCount() + 1).apply()
    }

    fun getLaunchCount(): Int = preferences.getInt("launch_count", 0)

    /**
     * Once the user opened the popup himself, the start popup counts as done: getPopupCount
     * answers Int.MAX_VALUE from then on (guess: a forced show ends the automatic ones).
     */
    fun markStartPopupDismissed() {
        preferences.edit().putBoolean("start_popup_dismissed", true).apply()
    }

    fun clearPopupDate() {
        preferences.edit().remove("popup_date").apply()
    }

    /**
     * Stores the date the popup showed and counts the showing.
     */
    fun setPopupDate(date: Calendar) {
        preferences.edit()
            .putLong("popup_date", date.timeInMillis)
            .putInt("popup_count", preferences.getInt("popup_count", 0) + 1)
            .apply()
    }

    /**
     * A fresh Calendar at the stored date; the epoch when none is stored.
     */
    fun getPopupDate(): Calendar = Calendar.getInstance().apply {
        timeInMillis = preferences.getLong("popup_date", 0L)
    }

    fun getPopupCount(): Int =
        if (preferences.getBoolean("start_popup_dismissed", false)) Int.MAX_VALUE
        else preferences.getInt("popup_count", 0)

    fun setSelectedShapeTime(isGallery: Boolean, time: Long) {
        preferences.edit().putLong(shapeTimeKey(isGallery), time).apply()
    }

    /**
     * -1 when no shape was picked.
     */
    fun getSelectedShapeTime(isGallery: Boolean): Long = preferences.getLong(shapeTimeKey(isGallery), -1L)

    private fun shapeTimeKey(isGallery: Boolean) = if (isGallery) "selected_shape_time_gallery" else "selected_shape_time"
}
