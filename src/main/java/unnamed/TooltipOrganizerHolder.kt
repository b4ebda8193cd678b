/*
 * Creates one shared MainTooltipOrganizer on the first request and returns that same instance
 * afterward.
 */
package unnamed

import com.linecorp.sodacam.android.camera.tooltip.MainTooltipOrganizer

object TooltipOrganizerHolder {
    private var organizer: MainTooltipOrganizer? = null

    fun getOrganizer(): MainTooltipOrganizer {
        if (organizer == null) {
            organizer = MainTooltipOrganizer()
        }
        return organizer!!
    }
}
