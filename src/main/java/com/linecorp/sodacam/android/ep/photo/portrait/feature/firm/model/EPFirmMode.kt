/*
 * Enumerates four modes: automatic, manual, and two adjustment modes for erasing and restoring.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.firm.model

enum class EPFirmMode {
    AUTO,
    MANUAL,
    ADJUST_ERASER,
    ADJUST_RESTORE
}
